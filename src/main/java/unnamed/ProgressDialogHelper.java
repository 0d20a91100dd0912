/*
 * Tracks one progress dialog in a static field. show posts a ShowProgressTask to the UI thread,
 * which replaces any current dialog, and hide dismisses the tracked dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHelper {

	static volatile ProgressDialog progressDialog = null;

    public static synchronized void hide(Logger session) {
    	try {
    		// A null session hides the dialog without any check; a disabled session leaves the
    		// dialog in place.
    		if ((session == null || session.isEnabled()) && progressDialog != null) {
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
    	} catch (Exception e) {
    		if (session != null)
    			session.logException("DialogProgress", "hideProgressDialog", e);
		}
    }
    
    public static void show(final String title, final Logger session, final Activity activity, final DoneListener callback) {
    	try {
    		// A disabled session or a missing activity shows nothing.
    		if (!session.isEnabled() || activity == null) {
    			return;
    		}
    		
    		activity.runOnUiThread(new ShowProgressTask(session, activity, title, callback));
    	} catch (Exception e) {
    		session.logException("DialogProgress", "showProgressDialog", e);
		}
    }
}
