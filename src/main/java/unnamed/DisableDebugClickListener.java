/*
 * On tap, writes CORE_DEBUG as false under its toString key with a synchronous commit, then
 * finishes the preferences screen and ends the process; any exception is swallowed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.vellevia.camlib.ui.debug.DebugPreferencesActivity;

public class DisableDebugClickListener implements View.OnClickListener {
	final DebugPreferencesActivity activity;
	final SharedPreferences prefs;

	public DisableDebugClickListener(DebugPreferencesActivity act,
			SharedPreferences prefs) {
		activity = act;
		this.prefs = prefs;
	}

	@Override
	public void onClick(View view) {
		try {
			prefs.edit().putBoolean(PrefKey.CORE_DEBUG.toString(), false)
					.commit();
			activity.finish();
			System.exit(0);
		} catch (Exception e) {
		}

	}
}
