/*
 * On tap, removes every key from the given SharedPreferences with commit, which writes before
 * returning. It then finishes the preferences screen and ends the process with System.exit(0), and
 * any exception is swallowed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.vellevia.camlib.ui.debug.DebugPreferencesActivity;

public class ClearPrefsClickListener implements View.OnClickListener {
	final DebugPreferencesActivity activity;
	final SharedPreferences prefs;

	public ClearPrefsClickListener(DebugPreferencesActivity act,
			SharedPreferences prefs) {
		activity = act;
		this.prefs = prefs;
	}

	@Override
	public void onClick(View view) {
		try {
			prefs.edit().clear().commit();
			activity.finish();
			System.exit(0);
		} catch (Exception e) {
		}

	}
}
