/*
 * Builds a single radio group of ratio labels bound to VIDEO_ASPECT_RATIO, with START passed to
 * initOptions as the command.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * The aspect-ratio picker: "all" and the ratios of CaptureSettings.resolutionTable. The index is
 * stored in VIDEO_ASPECT_RATIO, so i > 0 means resolutionTable[i-1], as ResolutionPickerDialog
 * reads it. Each choice sends START.
 */
public class VideoResolutionDialog extends OptionsDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.initOptions(ServiceCommand.START, null);
		try {
			LinkedList<String> ratios = new LinkedList<String>();
			// Adding "all" first shifts every table row by one, which is what gives stored index i
			// its meaning of resolutionTable[i-1].
			ratios.add(getResources().getString(ResourceIds.all));
			// Only column 0 of each row, the ratio label, is shown.
			for (String[] row : CaptureSettings.resolutionTable) {
				ratios.add(row[0]);
			}
			addRadioGroup(VideoPref.VIDEO_ASPECT_RATIO, ratios, true);
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}
