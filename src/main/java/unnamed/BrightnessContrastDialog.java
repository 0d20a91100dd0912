/*
 * Dialog with brightness and contrast bars bound to their preferences, plus a reset button. The
 * static reset writes both values back to 50, and VideoEffectsDialog.resetVideoEffects reuses it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;

public class BrightnessContrastDialog extends OptionsDialog {

	public static void resetBrightnessContrast() {
		try {
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_BRIGHTNESS, 50);
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_CONTRAST, 50);
		} catch (Exception e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses reset() rather than initOptions, unlike the effects dialogs, which pass an
		// UPDATE_CAPTURE command.
		super.reset();
		
		SeekBar brightness = addSeekBar(ResourceIds.brightness, VideoPref.VIDEO_EFFECT_BRIGHTNESS);
		SeekBar contrast = addSeekBar(ResourceIds.contrast, VideoPref.VIDEO_EFFECT_CONTRAST);

		addButton(ResourceIds.reset, new BrightnessContrastResetListener(this, brightness, contrast));

		return alertDialog;
	}
}
