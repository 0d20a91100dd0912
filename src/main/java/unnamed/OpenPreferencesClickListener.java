/*
 * On tap, the debug hub activity launches DebugPreferencesActivity through an intent built from
 * the stored context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vellevia.camlib.ui.debug.DebugActivity;
import com.vellevia.camlib.ui.debug.DebugPreferencesActivity;

public class OpenPreferencesClickListener implements View.OnClickListener {
	final DebugActivity activity;
	final Context context;

	public OpenPreferencesClickListener(DebugActivity debugActivity, Context ctx) {
		activity = debugActivity;
		context = ctx;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(context, DebugPreferencesActivity.class));
	}
}
