/*
 * Adds one line to the events screen's log and scrolls down only while that screen's show-new flag
 * is set.
 */
package unnamed;

import android.view.View;

import com.vellevia.camlib.ui.debug.DebugEventsActivity;

public class AppendEventRunnable implements Runnable {
	final DebugEventsActivity activity;
	final String line;

	public AppendEventRunnable(DebugEventsActivity eventsActivity, String text) {
		activity = eventsActivity;
		line = text;
	}

    @Override
    public void run() {
        // This reads back and resets the whole text, so each append copies everything shown so
        // far.
        DebugEventsActivity.getLogView(activity).setText(
                DebugEventsActivity.getLogView(activity).getText() + line + "\r\n");
        if (DebugEventsActivity.isShowNew(activity)) {
            DebugEventsActivity.getScrollView(activity).fullScroll(View.FOCUS_DOWN);
        }
    }
}
