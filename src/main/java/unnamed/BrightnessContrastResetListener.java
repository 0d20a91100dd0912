/*
 * Puts both bars and their stored values back to 50 with callbacks suppressed, then turns
 * callbacks back on and runs the dialog's action once.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

class BrightnessContrastResetListener implements View.OnClickListener {
    final BrightnessContrastDialog owner;
    final SeekBar brightnessBar;
    final SeekBar contrastBar;

    BrightnessContrastResetListener(BrightnessContrastDialog brightnessContrastDialog, SeekBar brightness, SeekBar contrast) {
        owner = brightnessContrastDialog;
        brightnessBar = brightness;
        contrastBar = contrast;
    }

    @Override
    public void onClick(View view) {
        // The suppressed span covers both widget changes and the preference writes; invokeAction
        // runs only after callbacks are switched back on.
        owner.setSuppressCallback(true);
        brightnessBar.setProgress(50);
        contrastBar.setProgress(50);
        BrightnessContrastDialog.resetBrightnessContrast();
        owner.setSuppressCallback(false);
        owner.invokeAction();
    }
}
