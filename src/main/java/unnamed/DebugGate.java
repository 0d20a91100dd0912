/*
 * Opens the debug screen after a run of quick taps, keeping all its state in static fields. Volume
 * key events must be forwarded here for the held-key check to work. With the CORE_DEBUG pref on,
 * two counted taps are enough. With it off, ten counted taps with volume up held are needed, and
 * that path also turns the pref on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vellevia.camlib.ui.debug.DebugActivity;

public class DebugGate {

	private static int mTapCount = 0;
	private static boolean mVolumeUpPressed = false;
	private static long mTapTime = 0;

	public static void onVolumeKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mVolumeUpPressed = true;
		}
	}

	public static void onVolumeKeyUp(int keyCode) {
		// Any key-up clears the flag, whatever its key code.
		mVolumeUpPressed = false;
	}

	// Opens the debug screen after a series of quick taps (with volume up held when debug is off).
	public static boolean handleTouch(Context context, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 1000000000 ns is one second. The first tap of a run only resets the count, so
				// with debug on, three taps under a second apart open the screen (counts 0, 1, 2).
				if (System.nanoTime() - mTapTime < 1000000000L) {
					++mTapCount;
					boolean debug = MainApp.getPrefs().getBoolean(
							PrefKey.CORE_DEBUG);
					if ((mTapCount >= 2 && debug)
							|| (mTapCount >= 10 && mVolumeUpPressed && !debug)) {
						if (!debug) {
							MainApp.getPrefs().putBoolean(PrefKey.CORE_DEBUG, true);
						}
						mTapCount = 0;
						context.startActivity(new Intent(context,
								DebugActivity.class));
						return true;
					}
				} else {
					mTapCount = 0;
				}
				mTapTime = System.nanoTime();
			}
		} catch (Exception e) {
			ErrorLogger.logError("Debug", "onTouchEvent", e);
		}
		return false;
	}
}
