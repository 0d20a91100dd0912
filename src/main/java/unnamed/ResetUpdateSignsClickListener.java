/*
 * On tap, deletes the audio, video-encoder and camera update-sign keys in one synchronous commit,
 * then finishes the preferences screen and ends the process. Other keys are kept, and any
 * exception is swallowed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.vellevia.camlib.ui.debug.DebugPreferencesActivity;

public class ResetUpdateSignsClickListener implements View.OnClickListener {
	final DebugPreferencesActivity activity;
	final SharedPreferences prefs;

	public ResetUpdateSignsClickListener(DebugPreferencesActivity act,
			SharedPreferences preferences) {
		activity = act;
		prefs = preferences;
	}

	@Override
	public void onClick(View view) {
		try {
			prefs.edit()
					.remove(AudioPref.AUDIO_UPDATE_SIGN
							.toString())
					.remove(VideoPref.VIDEO_ENCODER_UPDATE_SIGN
							.toString())
					.remove(CameraPrefKey.CAMERA_UPDATE_SIGN
							.toString()).commit();
			activity.finish();
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
