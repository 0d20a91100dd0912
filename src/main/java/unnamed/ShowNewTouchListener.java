/*
 * Any touch on the log stops following new lines: it clears the show-new flag and checks the
 * inverted switch to match. Returning true consumes the touch, so the view's own handling does not
 * get it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

public class ShowNewTouchListener implements View.OnTouchListener {
	final DebugLogcatActivity activity;

	public ShowNewTouchListener(DebugLogcatActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		DebugLogcatActivity.setShowNew(activity, false);
		((Switch) activity.findViewById(ViewIds.debugLogCatShowNew))
				.setChecked(true);
		return true;
	}
}
