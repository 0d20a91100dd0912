/*
 * On a sampling rate tap, moves the adapter's selection to the tapped row. If the parsed rate
 * differs from the stored AUDIO_RATE, it stores the rate and sends START, then unchecks the other
 * visible rows.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class SamplingRateClickListener implements View.OnClickListener {
	final SamplingRateAdapter adapter;
	
	SamplingRateClickListener(SamplingRateAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {
			adapter.currentSelection = (Integer) v.getTag();
			
			int currentRate = MainApp.getPrefs().getIntDefault(AudioPref.AUDIO_RATE, 22050);
			// Example: with 22050 stored (also the default), tapping "44100" stores 44100. A
			// non-numeric entry throws here, is logged, and the unchecking loop is skipped.
			int newRate = Integer.parseInt(adapter.rates[adapter.currentSelection]);
			if(currentRate != newRate){
				MainApp.getPrefs().putInt(AudioPref.AUDIO_RATE, newRate);
				adapter.dialog.shownDialog.getEventHandler().logObject(adapter.dialog.tag, ServiceCommand.START, true);
			}
			
			for(int i = 0; i < adapter.listView.getChildCount(); i++){
				FrameLayout frameLayout = (FrameLayout) adapter.listView.getChildAt(i);
				if(frameLayout != null){
					RadioButton button = (RadioButton) frameLayout.getChildAt(0);
					if(adapter.currentSelection != (Integer) button.getTag()){
						button.setChecked(false);
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(adapter.dialog.tag, "onClick", e);
		}
	}
}
