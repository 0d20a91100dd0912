/*
 * Sends each error to three places: the Android log, the DebugLogSaver buffer, and a per-message
 * counter in the app preferences. The counter key has its numbers masked, so repeats of one error
 * share a count. The class also reads and clears the device logcat for the saver thread.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ErrorLogger {
    public static String getLogcat() {
        StringBuffer log = new StringBuffer();
        try {
            // Dumps the current log buffer for all tags in the long format and exits. Each line
            // read gets a "\n" added back.
            Process process = Runtime.getRuntime().exec("logcat -d -v long *:*");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
            logError("L", "getLogcat", e);
            // On failure the error text is returned, so the result is not empty even then.
            log.append("\r\nError: " + e.toString());
        }

        return log.toString();
    }

    public static void clearLogcat() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("logcat -c").getInputStream()), 1024);
            // Reading one line waits for output from the clear command before the reader is
            // closed.
            bufferedReader.readLine();
        } catch (IOException ex) {
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException ex) {
            }
        }
    }

    public static void logTemp(String s) {
        Log.e("TEMP", s, null);
    }

    public static void logCritical(String tag, String text) {
        logCritical(tag, text, null);
    }

    public static void logCritical(String tag, String text, Throwable exception) {
        Log.e(tag, text, exception);
        DebugLogSaver.append(true, tag, text, exception);
        saveErrorCount(tag, text, exception, true);
    }

    public static void saveErrorCount(String tag, String text, Throwable exception, boolean critical) {
        try {
            String error = tag + "_" + text + (exception != null ? exception.toString() : "");

            if (MainApp.isDebug()) {
                String message = "Error: \r\n" + tag + " " + error;
                if (exception != null)
                    message += " " + exception.toString();

                // In debug builds only non-critical errors show a toast.
                if (!critical)
                    MainApp.showToast(message);
            }

            // каждый адрес меняем на 0x??
            // каждую цифру меняем на ?
            error = error.replaceAll("(?i)0x[0-9A-Fa-f]+", "0x??").replaceAll("(?!0x)[0-9]", "?");
            // After masking, "Net_timeout 0x1F after 30" becomes "Net_timeout 0x?? after ??"; the
            // lookahead keeps the zero of each "0x". Severity and app version go in front, so
            // counts are kept apart per version.
            error = (critical ? "CRITICAL" : "ERROR") + "_" + MainApp.getAppVersion() + "_" + error;

            PrefStore prefs = MainApp.getPrefs();
            prefs.countError(error);
        } catch (Exception ex) {
            // Failures here go only to the Android log, not back through logError, which would
            // call this method again.
            Log.e("L", "saveErrorCount", ex);
        }
    }

    public static void logError(String tag, String text) {
        logError(tag, text, null);
    }

    public static void logError(String tag, String text, Throwable exception) {
        Log.e(tag, text, exception);
        DebugLogSaver.append(false, tag, text, exception);
        saveErrorCount(tag, text, exception, false);
    }
}
