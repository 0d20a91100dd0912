package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

public class LogcatAutoScrollListener implements
		CompoundButton.OnCheckedChangeListener {
	final DebugLogcatActivity activity;
	final ScrollView scrollView;

	public LogcatAutoScrollListener(DebugLogcatActivity act, ScrollView scrollView) {
		activity = act;
		this.scrollView = scrollView;
	}

    /**
     * The switch is inverted: checked stops following new lines. Unchecking resumes following and
     * jumps to the bottom.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        DebugLogcatActivity.setShowNew(activity, !checked);
        if (DebugLogcatActivity.isShowNew(activity)) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
