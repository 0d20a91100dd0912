/*
 * Background producer for the logcat screen. It runs logcat in long format for all tags and adds
 * each output line to the activity's shared line list. Each add happens under the list's lock with
 * a notify, so LogcatUpdater, which waits on that list, wakes up. The finally block destroys the
 * logcat process however the method ends.
 */
package unnamed;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogcatReaderRunnable implements Runnable {
	final DebugLogcatActivity activity;

	public LogcatReaderRunnable(DebugLogcatActivity logcatActivity) {
		activity = logcatActivity;
	}

    @Override
    public void run() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("logcat -v long *:*");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (DebugLogcatActivity.isRunning(activity) && !Thread.interrupted()) {
                String line;
                // readLine blocks, so a closed screen is seen at the next line; logcat is then
                // stopped, which also closes its output.
                while (DebugLogcatActivity.isRunning(activity) && (line = reader.readLine()) != null) {
                    // notify wakes at most one thread waiting on this list, and only once this
                    // block releases the lock.
                    synchronized (DebugLogcatActivity.getLogLines(activity)) {
                    	DebugLogcatActivity.getLogLines(activity).add(line);
                    	DebugLogcatActivity.getLogLines(activity).notify();
                    }
                }				
			}
		} catch (Exception ex) {
			ErrorLogger.logError("Logcat", "run", ex);
		} finally {
			if (process != null)
				process.destroy();
		}
	}
}
