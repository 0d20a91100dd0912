/*
 * Dialog with red, green and blue bars tied to their preferences, plus a reset button. The static
 * reset writes all three values back to 50, swallowing any exception, and VideoEffectsDialog's
 * reset calls it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;

public class ColorBalanceDialog extends OptionsDialog {

	public static void resetColorBalance() {
		try {
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_COLOR_RED, 50);
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_COLOR_GREEN, 50);
			MainApp.getPrefs().putInt(VideoPref.VIDEO_EFFECT_COLOR_BLUE, 50);
		} catch (Exception e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
		
		SeekBar red = addSeekBar(ResourceIds.red, VideoPref.VIDEO_EFFECT_COLOR_RED);
		SeekBar green = addSeekBar(ResourceIds.green, VideoPref.VIDEO_EFFECT_COLOR_GREEN);
		SeekBar blue = addSeekBar(ResourceIds.blue, VideoPref.VIDEO_EFFECT_COLOR_BLUE);

		// The listener gets the three bars so it can move them while the dialog is open.
		addButton(ResourceIds.reset, new ColorBalanceResetListener(this, red, green, blue));

		return alertDialog;
	}
}
