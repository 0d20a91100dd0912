/*
 * Builds the message from reauth_text with the account email filled in, and shows a ConfirmDialog
 * with no parent; the answer goes straight to callback.
 */
package unnamed;

import android.app.Activity;

import com.vellevia.ytcamera.R;

/**
 * Shown after a 403: the account cannot stream live. Yes reports true, so the caller can open the
 * live events page.
 */
public class ReauthDialog {

    public static void show(Activity activity, String accountEmail, BooleanListener callback) {
        String text = activity.getResources().getString(R.string.reauth_text, accountEmail);
        new ConfirmDialog().setMessage(text).show(null, activity, callback);
    }
}
