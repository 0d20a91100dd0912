/*
 * Streams logcat onto the screen with two threads that share logLines: LogcatReaderRunnable adds
 * lines and LogcatUpdater renders them into the text view. Both reach the activity's state through
 * the static accessors, and running, exposed by isRunning, tells them whether to go on. The follow
 * switch, the touch listener and the updater share showNew. The saver switch starts from
 * CORE_DEBUG_LOG_SAVER and is handed to LogSaverToggleListener, and the clear button gets the text
 * view.
 */
package com.vellevia.camlib.ui.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import unnamed.ClearLogClickListener;
import unnamed.LayoutIds;
import unnamed.LogSaverToggleListener;
import unnamed.LogcatAutoScrollListener;
import unnamed.LogcatReaderRunnable;
import unnamed.LogcatUpdater;
import unnamed.MainApp;
import unnamed.PrefKey;
import unnamed.PrefStore;
import unnamed.ShowNewTouchListener;
import unnamed.ViewIds;

/**
 * Live logcat: a reader thread queues the lines in logLines (also the lock both threads wait and
 * notify on) and an updater thread shows them colored by level. Touching the text or checking
 * the switch stops following; another switch turns the debug log saver on or off.
 */
public class DebugLogcatActivity extends Activity {
	/**
	 * Shared by the reader and updater threads; touch it only while holding its monitor.
	 */
	private final List<String> logLines = new LinkedList<String>();
	/**
	 * Volatile so both worker threads see the false written in onDestroy.
	 */
	private volatile boolean running;
	private volatile boolean showNew = true;
	private Thread readerThread;
	private Thread updaterThread;

	public static boolean isRunning(DebugLogcatActivity activity) {
		return activity.running;
	}

	public static List<String> getLogLines(DebugLogcatActivity activity) {
		return activity.logLines;
	}

	public static boolean isShowNew(DebugLogcatActivity activity) {
		return activity.showNew;
	}

	public static void setShowNew(DebugLogcatActivity activity, boolean showNew) {
		activity.showNew = showNew;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_debug_logcat);
		TextView text = findViewById(ViewIds.debugLogCatText);
		ScrollView scroll = findViewById(ViewIds.debugLogCatScroll);
		text.setOnTouchListener(new ShowNewTouchListener(this));
		((Switch) findViewById(ViewIds.debugLogCatShowNew)).setOnCheckedChangeListener(new LogcatAutoScrollListener(this, scroll));
		Switch saver = findViewById(ViewIds.debugLogCatSaver);
		PrefStore prefs = MainApp.getPrefs();
		// Shown unchecked when the preferences are not available yet.
		saver.setChecked(prefs != null && prefs.getBoolean(PrefKey.CORE_DEBUG_LOG_SAVER));
		saver.setOnCheckedChangeListener(new LogSaverToggleListener(this));
		findViewById(ViewIds.debugLogCatClear).setOnClickListener(new ClearLogClickListener(this, text));

		// Set before either thread starts, so their first check sees true.
		running = true;
		readerThread = new Thread(new LogcatReaderRunnable(this), "LogcatReader");
		readerThread.start();
		updaterThread = new Thread(new LogcatUpdater(this, this, text, scroll), "LogcatUpdater");
		updaterThread.start();
	}

	/**
	 * The updater ends at once; the reader, which blocks in readLine, at logcat's next line, when
	 * it also stops logcat.
	 */
	@Override
	protected void onDestroy() {
		running = false;
		readerThread.interrupt();
		updaterThread.interrupt();
		super.onDestroy();
	}
}
