/*
 * Moves the three color bars and their stored values back to 50 while callbacks are suppressed,
 * then turns callbacks back on and runs the dialog's action once.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

class ColorBalanceResetListener implements View.OnClickListener {
    final ColorBalanceDialog owner;
    final SeekBar redBar;
    final SeekBar greenBar;
    final SeekBar blueBar;

    ColorBalanceResetListener(ColorBalanceDialog colorBalanceDialog, SeekBar red, SeekBar green, SeekBar blue) {
        owner = colorBalanceDialog;
        redBar = red;
        greenBar = green;
        blueBar = blue;
    }

    @Override
    public void onClick(View view) {
        owner.setSuppressCallback(true);
        redBar.setProgress(50);
        greenBar.setProgress(50);
        blueBar.setProgress(50);
        // Writes the preferences after the bars move, so the stored values end at 50 even if the
        // bar changes wrote something.
        ColorBalanceDialog.resetColorBalance();
        owner.setSuppressCallback(false);
        owner.invokeAction();
    }
}
