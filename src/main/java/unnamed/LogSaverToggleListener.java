/*
 * Saves the logcat screen's log-saver switch into the CORE_DEBUG_LOG_SAVER preference on each
 * change. A failed write is ignored, so the switch can then differ from the stored value.
 */
package unnamed;

import android.widget.CompoundButton;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

public class LogSaverToggleListener implements
		CompoundButton.OnCheckedChangeListener {
	final DebugLogcatActivity activity;

	public LogSaverToggleListener(DebugLogcatActivity logcatActivity) {
		activity = logcatActivity;
	}

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        try {
            MainApp.getPrefs().putBoolean(PrefKey.CORE_DEBUG_LOG_SAVER, checked);
        } catch (Exception e) {

        }
    }
}
