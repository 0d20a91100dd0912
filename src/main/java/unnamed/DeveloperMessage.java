/*
 * Builds developer messages and error reports from text, device info and the log. A user message
 * becomes a mailto intent: buildBody assembles the body and startMail hands it to the mail app. An
 * error payload is formatted by formatErrorObjects, counted through ErrorLogger, sent as an
 * analytics hit and, when asked, appended to the debug log. Every public entry catches and logs
 * its own exceptions, so callers never see a failure.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.vellevia.ytcamera.R;

/**
 * Messages to the developer. A user's message goes to the host's mail app, addressed to
 * support_email, with the device info and, when asked, the log. Error reports stay on the device:
 * they are counted by ErrorLogger and sent as an analytics hit. There is no server.
 */
public class DeveloperMessage {
	private static final String TAG = "DevMsg";

	/**
	 * The text of an error payload [tag, message, cause]: "tag: message", then the cause and each
	 * cause under it on its own line. Missing or null parts are left out.
	 */
	public static String formatErrorObjects(Object[] args) {
		StringBuilder text = new StringBuilder();
		// Each part is checked for its index and for null, so a short or null array just gives a
		// shorter text. For ["Cam", "open failed", e] the text starts with "Cam: open failed", and
		// e follows on the next line.
		try {
			if (args != null && args.length > 0 && args[0] != null)
				text.append(args[0]);
			if (args != null && args.length > 1 && args[1] != null)
				text.append(text.length() > 0 ? ": " : "").append(args[1]);
			if (args != null && args.length > 2 && args[2] != null) {
				text.append("\r\n").append(args[2]);
				if (args[2] instanceof Throwable) {
					Throwable cause = (Throwable) args[2];
					// Walks the cause chain and writes one "Caused by:" line per level. It stops
					// at a null cause or at one that points at itself.
					while (cause.getCause() != null && cause.getCause() != cause) {
						cause = cause.getCause();
						text.append("\r\nCaused by: ").append(cause);
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "formatErrorObjects", e);
		}
		return text.toString();
	}

	/**
	 * Builds the mail and starts the mail app before it returns: the error dialog's send path ends
	 * the process right after (ExitCallable), which would lose a mail still being built. withInfo
	 * adds the device info, includeLog the logcat dump, and errorReport marks the subject as an
	 * error report.
	 */
	public static void sendInBackground(final Activity activity, final String text, final boolean withInfo,
			final boolean includeLog, final boolean errorReport) {
		try {
			// The subject is the app name and version, followed by "error report" when errorReport
			// is true and by "message" otherwise.
			String subject = activity.getString(R.string.app_name) + " " + MainApp.getAppVersion()
					+ (errorReport ? " error report" : " message");
			startMail(activity, subject, buildBody(text, withInfo, includeLog));
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "sendInBackground", e);
		}
	}

	static String buildBody(String text, boolean withInfo, boolean includeLog) {
		StringBuilder body = new StringBuilder(text);
		if (withInfo) {
			// Without prefs the id line is still written, just with nothing after "id: ".
			PrefStore prefs = MainApp.getPrefs();
			body.append("\r\n\r\n----\r\n").append(AndroidUtil.getBuildInfo())
					.append("\r\n").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
					.append("\r\nid: ").append(prefs != null ? prefs.getStringDefault(PrefKey.CORE_INSTALL_ID, "") : "");
		}
		if (includeLog) {
			// Only the end of the log: a mail intent travels through a binder buffer of about 1 MB.
			String log = ErrorLogger.getLogcat();
			// For example, a 250000-character log keeps only its final 100000 characters.
			if (log.length() > 100000)
				log = log.substring(log.length() - 100000);
			body.append("\r\n\r\n----\r\n").append(log);
		}
		return body.toString();
	}

	/**
	 * A mailto: intent for the mail app.
	 */
	static void startMail(Activity activity, String subject, String body) {
		String email = activity.getString(R.string.support_email);
		// ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The address also goes
		// in EXTRA_EMAIL for apps that read the extra instead.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ErrorLogger.logError(TAG, "startMail", e);
		}
	}

	/**
	 * A critical or fatal error payload [tag, message, cause]: counted by ErrorLogger as a report
	 * and sent as an ERROR_REPORT analytics hit. includeLog also writes the logcat dump to the
	 * debug log file (while the log saver runs).
	 */
	public static void sendErrorReport(Context context, Object[] args, boolean includeLog) {
		try {
			String text = formatErrorObjects(args);
			// Only a Throwable in the third slot counts as the cause. Anything else there still
			// appears in the text.
			Throwable cause = args != null && args.length > 2 && args[2] instanceof Throwable ? (Throwable) args[2] : null;
			// String.valueOf turns a null tag or message into "null" here, whereas
			// formatErrorObjects leaves such parts out.
			String tag = args != null && args.length > 0 ? String.valueOf(args[0]) : "";
			String message = args != null && args.length > 1 ? String.valueOf(args[1]) : "";
			// Tag and message are joined with a space, for example "Cam open failed".
			ErrorLogger.saveErrorCount("Report", tag + " " + message, cause, true);
			AnalyticsReporter.sendHit("ERROR_REPORT", text, Long.MIN_VALUE);
			if (includeLog)
				DebugLogSaver.append(true, "Report", ErrorLogger.getLogcat(), null);
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "sendErrorReport", e);
		}
	}
}
