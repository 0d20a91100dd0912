package unnamed;

import android.content.SharedPreferences;

/**
 * Runs one camera probe on a worker thread, writes the outcome to result[cameraId] and wakes the waiting
 * initConfig.
 */
final class CameraTestTask implements Runnable {
	final boolean[] result;
	final int cameraId;
	final SharedPreferences.Editor editor;
	final PrefStore prefs;
	
	CameraTestTask(boolean[] result, int cameraId, SharedPreferences.Editor editor, PrefStore prefs) {
		this.result = result;
		this.cameraId = cameraId;
		this.editor = editor;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		try {
			result[cameraId] = CameraTools.testCamera(cameraId, editor, prefs);
			synchronized (result) {
				result.notify();
			}
		} catch (Exception ex) {
			ErrorLogger.logError("CameraTools", "testCamera2 " + cameraId, ex);
		}
	}
}
