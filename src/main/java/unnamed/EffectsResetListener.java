/*
 * Restores the stored video, audio and camera effect settings through each dialog's static reset,
 * then runs the effects dialog's action; widgets in open child dialogs are not touched here.
 */
package unnamed;

import android.view.View;

class EffectsResetListener implements View.OnClickListener {
    final EffectsDialog owner;

    EffectsResetListener(EffectsDialog effectsDialog) {
        owner = effectsDialog;
    }

    @Override
    public void onClick(View view) {
        VideoEffectsDialog.resetVideoEffects();
        AudioEffectsDialog.resetAudio();
        CameraEffectsDialog.resetCamera();
        owner.invokeAction();
    }
}
