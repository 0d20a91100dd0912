package unnamed;

import android.widget.CompoundButton;

import com.vellevia.camlib.ui.debug.DebugEventsActivity;

public class EventsAutoScrollListener implements
		CompoundButton.OnCheckedChangeListener {
	final DebugEventsActivity activity;

	public EventsAutoScrollListener(DebugEventsActivity eventsActivity) {
		activity = eventsActivity;
	}

    /**
     * The switch is inverted: checked stops following new events. Unchecking jumps to the bottom
     * (130 is View.FOCUS_DOWN).
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        DebugEventsActivity.setShowNew(activity, !checked);
        if (DebugEventsActivity.isShowNew(activity)) {
            DebugEventsActivity.getScrollView(activity).fullScroll('\u0082');
        }
    }
}
