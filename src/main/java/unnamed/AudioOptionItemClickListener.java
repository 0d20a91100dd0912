/*
 * Handles taps in the audio options list. Only position 2, the sampling rate row that
 * AudioOptionsAdapter builds, opens a dialog: a SamplingRateDialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class AudioOptionItemClickListener implements AdapterView.OnItemClickListener {
	final AudioOptionsDialog dialog;
	
	AudioOptionItemClickListener(AudioOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are switches with their own change listeners, so taps on them do
		// nothing here.
		if(position == 2){
			try {
				new SamplingRateDialog().attach(dialog.shownDialog, "OptionsAudioRate", ResourceIds.sampling_rate);
			} catch (Exception e) {
				ErrorLogger.logError(dialog.tag, "onItemClick", e);
			}
		}
	}
}
