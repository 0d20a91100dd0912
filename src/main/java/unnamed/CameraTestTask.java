package unnamed;

import android.content.SharedPreferences;

/**
 * Runs one camera probe on a worker thread, writes the outcome to result[i] and wakes the waiting
 * initConfig.
 */
final class CameraTestTask implements Runnable {
	final boolean[] result;
	final int i;
	final SharedPreferences.Editor editor;
	final PrefStore prefs;
	
	CameraTestTask(boolean[] result, int i, SharedPreferences.Editor editor, PrefStore prefs) {
		this.result = result;
		this.i = i;
		this.editor = editor;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		try {
			result[i] = CameraTools.testCamera(i, editor, prefs);
			synchronized (result) {
				result.notify();
			}
		} catch (Exception ex) {
			ErrorLogger.logError("CameraTools", "testCamera2 " + i, ex);
		}
	}
}
