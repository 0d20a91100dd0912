/*
 * Receives the token from AuthManager for one YouTubeTask. A null token closes the task at once;
 * otherwise a progress dialog appears whose closing also closes the task, and the work runs on a
 * new thread in TokenRunnable, so the blocking API call stays off the calling thread.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

class TaskAuthListener implements AuthListener {
    final YouTubeTask task;
    final String name; // Task name for analytics purpose.
    final String title; // Task name for title display purpose.
    final Logger logger;
    final Activity activity;
    final StringTask work;

    TaskAuthListener(YouTubeTask task, String name, String title, Logger logger, Activity activity, StringTask work) {
        this.task = task;
        this.name = name;
        this.title = title;
        this.logger = logger;
        this.activity = activity;
        this.work = work;
    }

    @Override
    public void onToken(String token) {
        if (token == null) {
            AnalyticsReporter.sendEventObject("LT_" + this.name + "_AUTH_FALL");
            Log.i("YouTubeCtrl", "YouTube " + title + " Err");
            task.close();
            return;
        }
        // Show processing dialog.
        ProgressDialogHelper.show(title, logger, activity, new TaskCloseListener(this));
        new Thread(new TokenRunnable(this, token)).start();
    }
}
