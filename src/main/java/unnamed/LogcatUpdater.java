/*
 * Background consumer for the logcat screen. It waits on the activity's shared line list, which
 * LogcatReaderRunnable fills. On each pass it turns all pending lines into one text batch with
 * color ranges, clears the list and posts a ColorizeRunnable to the UI thread, then sleeps a
 * second. idle turns false once lines are seen, and ColorizeRunnable sets it back to true after
 * appending a batch.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

import java.util.ArrayList;

public class LogcatUpdater implements Runnable {
	final DebugLogcatActivity activity;
	final Activity hostActivity;
	final TextView logView;
	final ScrollView scrollView;
	/**
	 * It is volatile because ColorizeRunnable writes it on the UI thread while this loop reads it.
	 */
	volatile boolean idle;

	public LogcatUpdater(DebugLogcatActivity logcatActivity, Activity uiActivity,
			TextView textView, ScrollView scroll) {
		activity = logcatActivity;
		hostActivity = uiActivity;
		logView = textView;
		scrollView = scroll;
		idle = true;
	}

    @Override
    public void run() {
        try {
            while (DebugLogcatActivity.isRunning(activity) && !Thread.interrupted()) {
                if (idle) {
                    synchronized (DebugLogcatActivity.getLogLines(activity)) {
                    	// The size is checked under the same lock the reader notifies with, so a
                    	// notify cannot slip in between the check and the wait. The 500 ms timeout
                    	// bounds each wait.
                    	idle = DebugLogcatActivity.getLogLines(activity).size() == 0;
                        if (idle) {
							DebugLogcatActivity.getLogLines(activity).wait(500L);
						}
                        // This is rechecked after waking, since the wait can also end by timeout
                        // with the list still empty.
                        idle = DebugLogcatActivity.getLogLines(activity).size() == 0;
                    }
                }
                if (!idle) {
                    ArrayList offsets = new ArrayList<Integer>();
                    ArrayList colors = new ArrayList<Integer>();
                    // lineOpen marks that text was appended since the last newline, so a run of
                    // blank lines adds only one "\n".
                    int lineOpen = 1;
                    StringBuffer buffer = new StringBuffer();
                    int offset = 0;
                    boolean headerFound = false;
                    synchronized (DebugLogcatActivity.getLogLines(activity)) {
                        for (String line : DebugLogcatActivity.getLogLines(activity)) {
                            if (line.length() > 0) {
                                buffer.append(line + " ");
                                if (line.charAt(0) == '[') {
                                    int slash = line.indexOf('/');
                                    // slash is at least 1 here, since index 0 holds '[', so slash
                                    // - 1 is always a valid index.
                                    if (slash != -1) {
                                        // color by the log level letter before '/'
                                        switch (line.charAt(slash - 1)) {
                                            case 'D':
                                                colors.add(Color.GRAY);
                                                break;
                                            case 'E':
                                                colors.add(Color.RED);
                                                break;
                                            case 'I':
                                                colors.add(Color.BLACK);
                                                break;
                                            case 'W':
                                                colors.add(Color.BLUE);
                                                break;
                                            default:
                                                colors.add(Color.GREEN);
                                                break;
                                        }
                                        // Each header's start offset opens a color range that runs
                                        // to the next header or to the batch end.
                                        offsets.add(Integer.valueOf(offset));
                                        headerFound = true;
                                    }
                                }
                                // The +1 counts the space appended after the line, which keeps
                                // offset equal to the buffer length.
                                offset += (line.length() + 1);
                                lineOpen = 1;
                            }
                            // A header gets no newline, so its message joins it. For example, "[
                            // .. D/Tag ]", "hello", "" become "[ .. D/Tag ] hello \n", and the
                            // trailing blank line adds nothing.
                            if (!headerFound && lineOpen != 0) {
                                buffer.append("\n");
                                ++offset;
                                lineOpen = 0;
                            } else {
                                headerFound = false;
                            }
                        }
                        // This is cleared inside the same lock as the read, so no line added by
                        // the reader is dropped unshown.
                        DebugLogcatActivity.getLogLines(activity).clear();
                    }
                    // The closing offset ends the last range at the batch end. With no headers,
                    // this is the only offset and no span is set.
                    offsets.add(Integer.valueOf(offset));
                    String text = buffer.toString();
                    hostActivity.runOnUiThread(new ColorizeRunnable(this, text, offsets, colors));
                }
                // Each pass posts at most one batch, so lines collect for about a second between
                // view updates.
                Thread.sleep(1000L);
            }
        } catch (Exception ex) {
            ErrorLogger.logError("Logcat", "run2", ex);
        }
    }


}
