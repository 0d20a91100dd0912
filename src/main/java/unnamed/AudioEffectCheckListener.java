/*
 * Keeps one bit of the stored audio-effects mask in step with one switch; each change reads the
 * whole mask, changes only this flag and writes it back, so the other bits stay as stored.
 */
package unnamed;

import android.widget.CompoundButton;

class AudioEffectCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AudioEffectsDialog owner;
    final int effectFlag;

    AudioEffectCheckListener(AudioEffectsDialog audioEffectsDialog, int flag) {
        owner = audioEffectsDialog;
        effectFlag = flag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Example: stored 5 (bits 1 and 4) with flag 4 unchecked gives 5 & ~4 = 1; checking it
        // again gives 1 | 4 = 5.
        int effects = owner.settings.getIntDefault(AudioPref.AUDIO_EFFECTS, 0);
        if (isChecked) {
            effects |= effectFlag;
        } else {
            effects &= ~effectFlag;
        }
        owner.settings.putInt(AudioPref.AUDIO_EFFECTS, effects);
    }
}
