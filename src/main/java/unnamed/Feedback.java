/*
 * Static helpers with no shared state, usable from any code without an instance.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * App facts used in event texts: the package name and local date-time formatting.
 */
public class Feedback {

    /**
     * The app's package name, or "" when the app is not running.
     */
    public static String getPackageName() {
        try {
            // A failure of MainApp.getInstance is caught here, so callers never see an exception.
            return MainApp.getInstance().getPackageName();
        } catch (Exception e) {
            ErrorLogger.logError("Feedback", "getPackageName", e);
            return "";
        }
    }

    /**
     * Short date and time in the default locale.
     */
    public static String formatLocaleDateTime(long ms) {
        // Builds a formatter on each call, so the current default locale is used every time.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(ms));
    }
}
