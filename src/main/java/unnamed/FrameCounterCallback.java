/*
 * Counts preview frames into counter[0] for testCameraDataCapture, wakes its waiter on the third
 * frame and hands every buffer back to the camera for reuse.
 */
package unnamed;

import android.hardware.Camera;

final class FrameCounterCallback implements Camera.PreviewCallback {
	final int[] counter;
	
	FrameCounterCallback(int[] counter) {
		this.counter = counter;
	}

	@Override
	public void onPreviewFrame(byte[] yuvData, Camera camera) {
		try {
			counter[0]++;
			if (counter[0] == 3) {
				synchronized (counter) {
					counter.notify();
				}
			}
			camera.addCallbackBuffer(yuvData);
		} catch (Exception e) {
			ErrorLogger.logError("CameraTools", "onPreviewFrame", e);
		}
	}
}
