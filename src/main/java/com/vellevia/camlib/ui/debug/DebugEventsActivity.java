/*
 * Shows the message log MessageThread keeps and follows new lines. onCreate fills the text with
 * the dump from dumpLog, and appendLog posts each later line to the UI thread through
 * AppendEventRunnable. The static accessors let that runnable and the switch listener reach the
 * views and the showNew flag that decides whether to keep following. onDestroy passes null to
 * dumpLog so that no more lines are delivered.
 */
package com.vellevia.camlib.ui.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import unnamed.AppendEventRunnable;
import unnamed.EventsAutoScrollListener;
import unnamed.LayoutIds;
import unnamed.MessageThread;
import unnamed.ViewIds;

/**
 * Shows the message log the handlers keep (only kept while debug was on when they were built)
 * and appends each new message as it is logged. The switch stops following new lines.
 */
public class DebugEventsActivity extends Activity {
	private ScrollView scrollView;
	private TextView logView;
	/**
	 * Starts true, so new lines are followed until the switch clears it; volatile because the
	 * switch sets it on the UI thread and the handlers' threads call appendLog.
	 */
	private volatile boolean showNew = true;

	public static void setShowNew(DebugEventsActivity activity, boolean showNew) {
		activity.showNew = showNew;
	}

	public static boolean isShowNew(DebugEventsActivity activity) {
		return activity.showNew;
	}

	public static ScrollView getScrollView(DebugEventsActivity activity) {
		return activity.scrollView;
	}

	public static TextView getLogView(DebugEventsActivity activity) {
		return activity.logView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_debug_events);
		scrollView = findViewById(ViewIds.debugEventScroll);
		logView = findViewById(ViewIds.debugEventLogs);
		// Also registers this activity for the lines logged from now on.
		logView.setText(MessageThread.dumpLog(this));
		((Switch) findViewById(ViewIds.debugEventShowNew)).setOnCheckedChangeListener(new EventsAutoScrollListener(this));
	}

	/**
	 * Called from the handlers' threads; the line is added on the UI thread.
	 */
	public void appendLog(String msg) {
		runOnUiThread(new AppendEventRunnable(this, msg));
	}

	@Override
	protected void onDestroy() {
		// Unregisters, so handlers stop calling appendLog on a destroyed activity.
		MessageThread.dumpLog(null);
		super.onDestroy();
	}
}
