/*
 * Resets all stored video effects, moves the saturation bar and both switches to match, and
 * signals UPDATE_CAPTURE through the shown dialog's event handler.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

class VideoEffectsResetListener implements View.OnClickListener {
    final VideoEffectsDialog owner;
    final SeekBar saturationBar;
    final Switch monochromeSwitch;
    final Switch negativeSwitch;

    VideoEffectsResetListener(VideoEffectsDialog videoEffectsDialog, SeekBar saturation, Switch monochrome, Switch negative) {
        owner = videoEffectsDialog;
        saturationBar = saturation;
        monochromeSwitch = monochrome;
        negativeSwitch = negative;
    }

    @Override
    public void onClick(View view) {
        // Preferences are written before the widgets change, and no callback suppression is used
        // here, unlike the brightness and color reset listeners.
        VideoEffectsDialog.resetVideoEffects();
        saturationBar.setProgress(50);
        if (monochromeSwitch != null) {
            monochromeSwitch.setChecked(false);
        }
        if (negativeSwitch != null) {
            negativeSwitch.setChecked(false);
        }
        // Sends UPDATE_CAPTURE directly instead of calling invokeAction.
        owner.shownDialog.getEventHandler().logObject(owner.tag, ServiceCommand.UPDATE_CAPTURE, new Object[0]);
    }
}
