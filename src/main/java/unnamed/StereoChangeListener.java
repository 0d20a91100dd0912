/*
 * Writes the stereo switch state and sends START with the extra true argument on every callback.
 * Unlike MicEnabledChangeListener, it does not compare with the stored AUDIO_STEREO pref.
 */
package unnamed;

import android.widget.CompoundButton;

class StereoChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AudioOptionsAdapter adapter;

	StereoChangeListener(AudioOptionsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			MainApp.getPrefs().putBoolean(AudioPref.AUDIO_STEREO, isChecked);
			adapter.dialog.shownDialog.getEventHandler().logObject(adapter.dialog.tag, ServiceCommand.START, true);
		} catch (Exception e) {}
	}
}
