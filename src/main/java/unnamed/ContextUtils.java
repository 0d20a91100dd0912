/*
 * Static helpers that work through the application instance or a given context; each catches its
 * own exceptions and logs them through ErrorLogger, so callers never see a failure. The shortcut
 * picks its path by SDK level, the beep reuses one lazily made ToneGenerator under the class lock,
 * and toasts are posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * App-wide helpers that need only the app context: a launcher shortcut, a short beep and toasts
 * from any thread.
 */
public class ContextUtils {
	/**
	 * Made on the first beep and kept afterwards; only touched inside the synchronized playBeep.
	 */
	private static ToneGenerator toneGenerator = null;

	/**
	 * Pins a shortcut to the app's launch intent: through ShortcutManager from API 26, through the
	 * launcher's INSTALL_SHORTCUT broadcast before that.
	 */
	public static void addShortcutToHomeScreen() {
		try {
			Context ctx = MainApp.getInstance();
			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			// Without a launch intent there is nothing for the shortcut to open, so nothing
			// happens.
			if (launch == null)
				return;
			ApplicationInfo info = ctx.getApplicationInfo();
			CharSequence label = ctx.getPackageManager().getApplicationLabel(info);
			if (Build.VERSION.SDK_INT >= 26) {
				ShortcutManager sm = ctx.getSystemService(ShortcutManager.class);
				// When the launcher cannot pin shortcuts, nothing happens on API 26 and later.
				if (sm != null && sm.isRequestPinShortcutSupported()) {
					// The fixed id "main" makes repeated requests refer to the same shortcut.
					ShortcutInfo shortcut = new ShortcutInfo.Builder(ctx, "main")
							.setShortLabel(label)
							.setIcon(Icon.createWithResource(ctx, info.icon))
							.setIntent(launch.setAction(Intent.ACTION_MAIN))
							.build();
					sm.requestPinShortcut(shortcut, null);
				}
			} else {
				Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
				add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label.toString());
				add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, info.icon));
				// Asks launchers that honor this extra not to add a second copy.
				add.putExtra("duplicate", false);
				ctx.sendBroadcast(add);
			}
		} catch (Exception e) {
			ErrorLogger.logError("ContextUtils", "addShortcut", e);
		}
	}

	/**
	 * One short beep on the notification stream. The tone generator is made once and kept.
	 */
	public static synchronized void playBeep() {
		try {
			if (toneGenerator == null)
				toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			// startTone returns at once; the 200 ms tone plays in the background.
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		} catch (Exception e) {
			ErrorLogger.logError("ContextUtils", "playBeep", e);
		}
	}

	/**
	 * Callable from any thread: the toast is posted to the main looper.
	 */
	public static void showToast(final Context context, final String text) {
		try {
			// Posting to the main looper lets background threads show toasts; errors inside the
			// task are logged separately because they happen later, on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						ErrorLogger.logError("ContextUtils", "toast", e);
					}
				}
			});
		} catch (Exception e) {
			ErrorLogger.logError("ContextUtils", "showToast", e);
		}
	}
}
