/*
 * Keeps the events screen's show-new flag the inverse of its switch. AppendEventRunnable reads
 * that flag after each line to decide whether to scroll, and turning following back on scrolls at
 * once without waiting for a new line.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.vellevia.camlib.ui.debug.DebugEventsActivity;

public class EventsAutoScrollListener implements
		CompoundButton.OnCheckedChangeListener {
	final DebugEventsActivity activity;

	public EventsAutoScrollListener(DebugEventsActivity eventsActivity) {
		activity = eventsActivity;
	}

    /**
     * The switch is inverted: checked stops following new events. Unchecking jumps to the bottom.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        DebugEventsActivity.setShowNew(activity, !checked);
        if (DebugEventsActivity.isShowNew(activity)) {
            DebugEventsActivity.getScrollView(activity).fullScroll(View.FOCUS_DOWN);
        }
    }
}
