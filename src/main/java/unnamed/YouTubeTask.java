/*
 * Drives one authorized server operation and reports its result to the listener. The constructor
 * copies the base logger and asks AuthManager for a token, handing over a TaskAuthListener that
 * later runs the work; the outcome arrives through finish or close, from whichever thread calls
 * them.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class YouTubeTask {

    private BooleanListener onDone;

    private Logger taskLogger;

    public YouTubeTask(final String name, final String title, final BooleanListener onDone, final StringTask work,
                       final Activity activity, final Logger uiLogger, final Logger baseLogger) {
        try {
            Log.i("YouTubeCtrl", "YouTube " + title);
            AnalyticsReporter.sendEventObject("LT_" + name + "_START");

            taskLogger = baseLogger.copy();
            this.onDone = onDone;

            AuthListener authListener = new TaskAuthListener(this, name, title, taskLogger, activity, work);

            AuthManager.authorize(authListener, activity, uiLogger, taskLogger);

        } catch (Exception e) {
            taskLogger.logCriticalException("YouTubeCtrl", "constr", e);
        }
    }

    /**
     * Clears onDone after calling it, so only the first of finish and close reports a result and
     * later calls do nothing.
     */
    final synchronized void finish(boolean hasResult) {
        if (onDone != null) {
            onDone.onChanged(hasResult);
            onDone = null;
        }
    }

    /**
     * Reports false unless finish already ran. It acts only while taskLogger is enabled.
     */
    public synchronized void close() {
        try {
            if (taskLogger.isEnabled()) {
                ProgressDialogHelper.hide(taskLogger);
                taskLogger.detach();
                finish(false);
            }
        } catch (Exception e) {
            taskLogger.logException("YouTubeCtrl", "close", e);
        }
    }
}
