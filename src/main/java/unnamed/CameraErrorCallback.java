package unnamed;

import android.hardware.Camera;

/**
 * Only logs the error; the camera is neither released nor reopened here.
 */
class CameraErrorCallback implements android.hardware.Camera.ErrorCallback {

    final CameraController owner;

    CameraErrorCallback(CameraController cam) {
        owner = cam;
    }

    @Override
    public void onError(int i, Camera camera) {
        if (i == Camera.CAMERA_ERROR_SERVER_DIED) {
            owner.logger.logCritical("CameraEx", "Media server died");
        } else {
            owner.logger.logCritical("CameraEx", "CameraEx error: " + i);
        }
    }
}
