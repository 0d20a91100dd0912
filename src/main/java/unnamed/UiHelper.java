/*
 * Wraps the listener in a Runnable posted to a Handler on the main looper. The activity is only
 * tested for null and is never used to post.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts a DoneListener to the UI thread and returns at once. Callers run on service threads, and
 * before the activity attaches they may pass a null activity, which is only logged.
 */
public class UiHelper {

	public static void runOnUiThread(Activity activity, final DoneListener listener) {
		try {
			if (activity == null) {
				ErrorLogger.logError("UiHelper", "no activity");
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// An exception thrown by the listener is logged on the UI thread instead of
					// propagating.
					try {
						listener.onDone();
					} catch (Exception e) {
						ErrorLogger.logError("UiHelper", "onDone", e);
					}
				}
			});
		} catch (Exception e) {
			ErrorLogger.logError("UiHelper", "runOnActivity", e);
		}
	}
}
