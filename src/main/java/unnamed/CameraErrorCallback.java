/*
 * Reports asynchronous camera errors through the owning controller's logger, separating a dead
 * media server from other error codes.
 */
package unnamed;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {

    final CameraController owner;

    CameraErrorCallback(CameraController cam) {
        owner = cam;
    }

    @Override
    public void onError(int error, Camera camera) {
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            owner.logger.logCritical("CameraEx", "Media server died");
        } else {
            owner.logger.logCritical("CameraEx", "CameraEx error: " + error);
        }
    }
}
