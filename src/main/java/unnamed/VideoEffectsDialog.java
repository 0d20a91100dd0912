/*
 * Video effects dialog with a saturation bar, child dialogs for brightness/contrast and for color
 * balance, and monochrome and negative switches. The static reset chains the two child resets,
 * then sets saturation to 50 and both switches off, so one call covers every video effect
 * preference.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Switch;

public class VideoEffectsDialog extends OptionsDialog {

	public static void resetVideoEffects() {
		try {
			BrightnessContrastDialog.resetBrightnessContrast();
			ColorBalanceDialog.resetColorBalance();
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_SATURATION, 50);
			MainApp.getPrefs().putBoolean(VideoPref.VIDEO_EFFECT_MONOCHROME, false);
			MainApp.getPrefs().putBoolean(VideoPref.VIDEO_EFFECT_NEGATIVE, false);
		} catch (Exception e) {
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.initOptions(ServiceCommand.UPDATE_CAPTURE, CaptureSession.VIDEO_EFFECTS);
		
		SeekBar saturation = addSeekBar(ResourceIds.saturation, VideoPref.VIDEO_EFFECT_SATURATION);
		this.addChild(BrightnessContrastDialog.class, "DialogBrightnessContrast", ResourceIds.brightness_contrast);
		this.addChild(ColorBalanceDialog.class, "DialogColorBalance", ResourceIds.color_balance);
		Switch monochrome = addSwitch(ResourceIds.monochrome, VideoPref.VIDEO_EFFECT_MONOCHROME);
		Switch negative = addSwitch(ResourceIds.negative, VideoPref.VIDEO_EFFECT_NEGATIVE);

		// The listener receives only the widgets shown here; the bars in the child dialogs are
		// reset only in storage.
		addButton(ResourceIds.reset, new VideoEffectsResetListener(this, saturation, monochrome, negative));

		return alertDialog;
	}
}
