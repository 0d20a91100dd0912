/*
 * Timer task that ErrorDialog schedules every second. It passes a CountdownRunnable to the UI
 * thread of the shown dialog's activity, because the timer thread must not touch views.
 */
package unnamed;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final ErrorDialog owner;

    ElapsedTimerTask(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.shownDialog.getActivity().runOnUiThread(new CountdownRunnable(this));
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "run", e);
        }
    }
}
