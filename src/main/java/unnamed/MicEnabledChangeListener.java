/*
 * Stores the microphone switch state and sends START with the extra true argument, but only when
 * the state differs from the AUDIO_ENABLED pref. Exceptions are discarded without logging.
 */
package unnamed;

import android.widget.CompoundButton;

class MicEnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AudioOptionsAdapter adapter;

	MicEnabledChangeListener(AudioOptionsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if(MainApp.getPrefs().getBoolean(AudioPref.AUDIO_ENABLED) != isChecked){
				MainApp.getPrefs().putBoolean(AudioPref.AUDIO_ENABLED, isChecked);
				adapter.dialog.shownDialog.getEventHandler().logObject(adapter.dialog.tag, ServiceCommand.START, true);
			}
		} catch (Exception e) {}
	}
}
