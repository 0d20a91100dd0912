package unnamed;

import android.view.View;

class CameraResetListener implements View.OnClickListener {
    final CameraEffectsDialog owner;

    CameraResetListener(CameraEffectsDialog cameraEffectsDialog) {
        owner = cameraEffectsDialog;
    }

    @Override
    public void onClick(View view) {
        // Params are cleared first. The switches are null when the camera lacks the feature.
        // logObject then signals the capture update.
        CameraEffectsDialog.resetCamera();
        if (owner.stabilizationSwitch != null) {
            owner.stabilizationSwitch.setChecked(false);
        }
        if (owner.flashSwitch != null) {
            owner.flashSwitch.setChecked(false);
        }
        owner.shownDialog.getEventHandler().logObject(owner.tag, ServiceCommand.UPDATE_CAPTURE, new Object[0]);
    }
}
