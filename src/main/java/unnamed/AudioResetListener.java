/*
 * Restores the audio dialog's widgets and stored settings to their defaults, then runs the
 * dialog's action.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.Iterator;

class AudioResetListener implements View.OnClickListener {
    final AudioEffectsDialog owner;
    final SeekBar bar;

    AudioResetListener(AudioEffectsDialog audioEffectsDialog, SeekBar seekBar) {
        owner = audioEffectsDialog;
        bar = seekBar;
    }

    @Override
    public void onClick(View view) {
        // The bar and the master switch change before callbacks are suppressed; only the effect
        // switches are cleared inside the suppressed span.
        bar.setProgress(50);
        if (owner.masterSwitch != null) {
            owner.masterSwitch.setChecked(false);
        }
        owner.setSuppressCallback(true);
        Iterator it = owner.switches.iterator();
        while (it.hasNext()) {
            ((Switch) it.next()).setChecked(false);
        }
        // Runs after the switches are cleared, so the stored mask ends at 0 whatever their
        // listeners wrote.
        AudioEffectsDialog.resetAudio();
        owner.setSuppressCallback(false);
        owner.invokeAction();
    }
}
