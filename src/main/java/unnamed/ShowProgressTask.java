/*
 * Runs on the UI thread to replace the tracked progress dialog with a new cancelable,
 * indeterminate one that shows the given title and a please-wait message. Cancelling it calls the
 * done callback through ProgressCancelListener.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

final class ShowProgressTask implements Runnable {
    final Logger session;
    final Activity activity;
    final String title;
    final DoneListener callback;

    ShowProgressTask(Logger logger, Activity hostActivity, String text, DoneListener doneListener) {
        session = logger;
        activity = hostActivity;
        title = text;
        callback = doneListener;
    }

    @Override
    public void run() {
        // Dismisses any earlier dialog before the static field is overwritten.
        ProgressDialogHelper.hide(session);
        if (session.isEnabled()) {
            try {
                // The two true arguments make the dialog indeterminate and cancelable.
                ProgressDialogHelper.progressDialog = ProgressDialog.show(activity, title, MainApp.getStringRes(ResourceIds.please_wait), true, true, new ProgressCancelListener(this));
                TextView textView = ProgressDialogHelper.progressDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setTextSize(18.0f);
                }
                // If the session was disabled while the dialog was being built, the dialog is
                // dismissed at once.
                if (!session.isEnabled() && ProgressDialogHelper.progressDialog != null) {
                    ProgressDialogHelper.progressDialog.dismiss();
                    ProgressDialogHelper.progressDialog = null;
                }
            } catch (Exception e) {
                session.logException("DialogProgress", "ProgressDialog", e);
            }
        }
    }
}
