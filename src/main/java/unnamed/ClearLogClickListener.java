/*
 * On tap, empties the logcat screen's text view first and then calls ErrorLogger.clearLogcat.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

public class ClearLogClickListener implements View.OnClickListener {
	final DebugLogcatActivity activity;
	final TextView logView;

	public ClearLogClickListener(DebugLogcatActivity logcatActivity, TextView textView) {
		activity = logcatActivity;
		logView = textView;
	}

	@Override
	public void onClick(View view) {
		logView.setText("");
		ErrorLogger.clearLogcat();
	}
}
