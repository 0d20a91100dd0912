/*
 * Shows the user's live events as tappable rows and reports the tapped one to an ObjectListener.
 * show hands over the list and the callback, then attaches the dialog on the UI thread, and
 * onCreateDialog builds the rows from that list. The list is held by reference, so removeEvent
 * followed by reset rebuilds the shown rows without the removed event. The listener should read
 * getSelectedIndex inside its callback, because the index is stored just before the call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellevia.ytcamera.R;

import java.util.LinkedList;

/**
 * The user's live events, one row each in list order. A tap reports this dialog to the listener,
 * with getSelectedIndex the row's position in the list (never -1).
 */
public class EventListDialog extends OptionsDialog {
    /**
     * Held by reference, not copied; removeEvent and every rebuild work on this same list.
     */
    private LinkedList<LiveEvent> events;
    /**
     * Volatile so that a value cleared by cancel is seen by the click handlers; while it is null,
     * clicks do nothing.
     */
    private volatile ObjectListener callback;
    private int selectedIndex = 0;

    /**
     * Returns at once, while the dialog is attached later on the UI thread.
     */
    public static EventListDialog show(final BaseDialog parent, LinkedList<LiveEvent> events, final Activity activity,
                                       ObjectListener callback) {
        final EventListDialog dialog = new EventListDialog();
        dialog.events = events;
        dialog.callback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.attach(parent, "DialogEventList", R.string.live_events_list, activity);
            }
        });
        return dialog;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calls the base class reset, not the override below, which would post a rebuild instead
        // of building now.
        super.reset();
        addRows();
        return alertDialog;
    }

    private void addRows() {
        try {
            // An empty list shows only a centred message, and the loop below then adds nothing.
            if (events.isEmpty()) {
                addCenterText(getString(R.string.no_events));
            }
            for (int i = 0; i < events.size(); i++) {
                addRow(i, events.get(i));
            }
        } catch (Exception e) {
            // Any failure is logged, and the rows built so far stay.
            ErrorLogger.logError(tag, "addRows", e);
        }
    }

    private void addRow(final int position, LiveEvent event) {
        addDividerIfNeeded();
        View item = getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_text, null);
        ((TextView) item.findViewById(ViewIds.dialogOptionsItemTextView)).setText(event.title + "\r\n"
                + Feedback.formatLocaleDateTime(event.startTime) + "  " + event.liveStatus);
        View row = item.findViewById(ViewIds.debugOptionsItem);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once, so a cancel between the check and the call cannot null it mid-click.
                ObjectListener cb = callback;
                if (cb != null) {
                    // Set before the call so getSelectedIndex inside the listener returns this
                    // row's position, for example 2 for the third event.
                    selectedIndex = position;
                    cb.onValue(EventListDialog.this);
                }
            }
        });
        container.addView(item);
    }

    /**
     * Drops the event from the list this dialog shows.
     */
    public void removeEvent(LiveEvent event) {
        events.remove(event);
    }

    /**
     * Rebuilds the rows from the current list, on the UI thread, in the dialog already shown.
     */
    @Override
    public void reset() {
        Activity a = getActivity();
        // Before attach, or after the view is gone, there is nothing to rebuild.
        if (a == null || container == null) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old rows and the divider state are cleared first; otherwise the new rows would
                // be appended after the old ones.
                container.removeAllViews();
                resetDivider();
                addRows();
            }
        });
    }

    public void cancel() {
        // Nulled before dismissing so a click that arrives meanwhile reports nothing.
        callback = null;
        dismiss();
    }
}
