/*
 * Saves a seek bar's value only when the user lifts off, not on each progress change, and then
 * sends the dialog's action.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final OptionsDialog owner;
    final int[] storedProgress;
    final Object target;
    final LabelFormatter labelFormatter;
    final TextView centerLabel;

    SeekBarChangeListener(OptionsDialog owner, int[] storedProgress, Object target, LabelFormatter labelFormatter, TextView centerLabel) {
        this.owner = owner;
        this.storedProgress = storedProgress;
        this.target = target;
        this.labelFormatter = labelFormatter;
        this.centerLabel = centerLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value = seekBar.getProgress();
        // storedProgress holds the last saved value. For example, a drag from 50 to 70 and back to
        // 50 saves nothing, because the end value equals the stored 50.
        if (value != storedProgress[0]) {
            storedProgress[0] = value;
            owner.settings.putInt(target, value);
            owner.invokeAction();
            // Update center label if it was specified
            if (labelFormatter != null && centerLabel != null) {
                // The label is refreshed only after a saved change, so it matches the stored
                // value.
                centerLabel.setText(labelFormatter.formatLabel(
                        seekBar.getProgress()));
            }
        }
    }
}
