/*
 * Builds its content each time the dialog is created: the base options set up with START, then one
 * seek bar labelled in seconds, with 10 as its maximum.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A seek bar for the key frame interval, 0 to 10 seconds, stored in VIDEO_KEYFRAME_INTERVAL. It
 * starts at CaptureSettings.keyFrameInterval when nothing is stored; each change sends START.
 */
public class KeyframeIntervalDialog extends OptionsDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.initOptions(ServiceCommand.START, null);
		addSeekBar(ResourceIds.keyframe_interval, VideoPref.VIDEO_KEYFRAME_INTERVAL,
				new SecondsLabelFormatter(getResources().getString(ResourceIds.sec)), CaptureSettings.keyFrameInterval, 10);
		return alertDialog;
	}
}
