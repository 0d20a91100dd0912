/*
 * Runs a task's server work on its own thread and turns the outcome into analytics events, logs
 * and the task result. Success hides the progress dialog, detaches the logger and passes the flag
 * to finish; an exception is sorted by HTTP code and ends either in a reauthorization prompt (403)
 * or in an error message and close.
 */
package unnamed;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

class TokenRunnable implements Runnable {
    final TaskAuthListener listener;
    final String token;

    TokenRunnable(TaskAuthListener listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // Check the task is not closed yet.
            if (this.listener.logger.isEnabled()) { // Call work()
                boolean ok = this.listener.work.run(token);
                // The event name is LT_, the task name and TRUE or FALSE, for example
                // LT_CREATE_TRUE.
                AnalyticsReporter.sendEventObject("LT_" + this.listener.name + "_" + ("" + ok).toUpperCase());
                Log.i("YouTubeCtrl", "YouTube " + this.listener.title + " " + ok);
                // hide "working..." and return work result
                ProgressDialogHelper.hide(this.listener.logger);
                this.listener.logger.detach();
                this.listener.task.finish(ok);
            }
        } catch (Exception e) {
            try {
                // A disabled logger means the task was closed already, so a late error is dropped
                // without any report.
                if (this.listener.logger.isEnabled()) {
                    // Parse errors for Analytics aggregation.
                    String account = MainApp.getPrefs().getString(YouTubeField.YT_ACCOUNT_EMAIL);
                    if (e instanceof GoogleJsonResponseException) {
                        int code = ((GoogleJsonResponseException) e).getDetails().getCode();
                        AnalyticsReporter.sendEventObject("LT_" + this.listener.name + "_EXC_" + code);
                        // 401 signs out but still falls through to the generic error message
                        // below.
                        if (code == 401) {
                            AuthManager.signOut();
                        }
                        // 403 signs out, closes the task and offers reauthorization for the saved
                        // account instead of the error message.
                        if (code == 403) {
                            AuthManager.signOut();
                            this.listener.task.close();
                            ReauthDialog.show(
                                    this.listener.activity, account, new ReauthDialogListener(this));
                            this.listener.logger.logException("YouTubeCtrl", "GoogleJsonResponseException", e);
                            return;
                        }

                    } else {
                        // Errors that are not HTTP responses append the exception's text to the
                        // event name.
                        AnalyticsReporter.sendEventObject("LT_" + this.listener.name + "_EXC" + e);
                    }
                    // UI error
                    this.listener.logger.logCriticalException(
                            "YouTubeCtrl", this.listener.title, ErrorFormatter.format(e));

                    this.listener.task.close(); // Close the task and return false
                }
            } catch (Exception e1) {
                this.listener.logger.logException("YouTubeCtrl", "constr2", e1);
            }
        }
    }
}
