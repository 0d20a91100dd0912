/*
 * Maps task exceptions to a cause text for display and keeps the original as the cause of a new
 * Exception. Only Google JSON API errors that carry details, and three kinds of network failure,
 * are rewritten. A failure while formatting is logged and the original is returned.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.vellevia.ytcamera.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a task error into a readable cause for the error dialog.
 */
public class ErrorFormatter {

    /**
     * A Google JSON error gives "code message (reason)", a network failure the network text;
     * anything else is returned as it is. The original error is kept as the cause.
     */
    public static Throwable format(Exception e) {
        try {
            if (e instanceof GoogleJsonResponseException) {
                GoogleJsonError details = ((GoogleJsonResponseException) e).getDetails();
                // A response without details falls through, and the exception is returned
                // unchanged.
                if (details != null) {
                    String text = details.getCode() + " " + details.getMessage();
                    if (details.getErrors() != null && !details.getErrors().isEmpty()) {
                        // Only the first error's reason is shown. For code 403, message
                        // "Forbidden" and reason "forbidden", the text is "403 Forbidden
                        // (forbidden)".
                        text += " (" + details.getErrors().get(0).getReason() + ")";
                    }
                    return new Exception(text, e);
                }
            } else if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof SocketTimeoutException) {
                return new Exception(MainApp.getStringRes(R.string.network_error), e);
            }
        } catch (Exception e1) {
            ErrorLogger.logError("ErrorFormatter", "format", e1);
        }
        return e;
    }
}
