/*
 * Each helper posts its work to the UI thread and returns at once, so no result is reported back;
 * failures are logged rather than thrown. copyText needs no Activity and uses the main looper,
 * while sharing and opening go through the given activity's runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Clipboard, share and browser helpers. Each may be called from any thread and does its work on
 * the UI thread.
 */
public class IntentUtil {

    /**
     * Puts text on the clipboard and shows it in a toast; "" clears the clipboard.
     */
    public static void copyText(final String text) {
        // A Handler on the main looper lets this run from background threads without an Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) MainApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    // clearPrimaryClip exists only from API 28; older versions get an empty
                    // plain-text clip instead.
                    if (text.length() == 0 && Build.VERSION.SDK_INT >= 28) {
                        cm.clearPrimaryClip();
                    } else {
                        cm.setPrimaryClip(ClipData.newPlainText("", text));
                    }
                    // No toast is shown for the clearing case.
                    if (text.length() > 0) {
                        MainApp.showToast(text);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("IntentUtil", "copyText", e);
                }
            }
        });
    }

    /**
     * Offers url to other apps through a share chooser.
     */
    public static void shareUrl(final Activity activity, final String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        // A null chooser title leaves the system's default title.
        start(activity, Intent.createChooser(send, null), "shareUrl");
    }

    /**
     * Opens url in the browser.
     */
    public static void openUrl(final Activity activity, final String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "openUrl");
    }

    /**
     * what names the caller in the error log, for example openUrl when no app can handle the
     * address.
     */
    private static void start(final Activity activity, final Intent intent, final String what) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ErrorLogger.logError("IntentUtil", what, e);
                }
            }
        });
    }
}
