/*
 * Supplies the three rows of the audio options list: a microphone switch, a stereo switch and a
 * sampling rate text row. Each switch takes its state from MainApp prefs and writes it back
 * through its own listener. AudioOptionItemClickListener routes taps on the text row.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

class AudioOptionsAdapter extends BaseAdapter {
	final AudioOptionsDialog dialog;

	AudioOptionsAdapter(AudioOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// Fixed at three, and AudioOptionItemClickListener relies on the sampling rate row staying
		// at position 2.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Every call inflates a fresh row and ignores convertView. If inflation throws, view stays
		// null and null is returned after logging.
		View view = null;
		try {
			if(position == 0){
				view = dialog.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_switch, viewGroup, false);
				Switch switchWidget = view.findViewById(ViewIds.dialogOptionsItemSwitch);
				Resources resources = dialog.getResources();
				String title = resources.getString(ResourceIds.enable_mic);
				switchWidget.setText(title);
				// The listener is attached before setChecked. If that call fires it,
				// MicEnabledChangeListener finds the pref already equal to the new state and
				// writes nothing.
				switchWidget.setOnCheckedChangeListener(new MicEnabledChangeListener(this));
				switchWidget.setChecked(MainApp.getPrefs().getBoolean(AudioPref.AUDIO_ENABLED));
			}else if(position == 1){
				view = dialog.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_switch, viewGroup, false);
				Switch switchWidget = view.findViewById(ViewIds.dialogOptionsItemSwitch);
				Resources resources = dialog.getResources();
				String title = resources.getString(ResourceIds.stereo);
				switchWidget.setText(title);
				switchWidget.setChecked(MainApp.getPrefs().getBoolean(AudioPref.AUDIO_STEREO));
				// Here the listener is attached after setChecked, because StereoChangeListener
				// writes the pref and sends START on every callback, so setting the initial state
				// must not reach it.
				switchWidget.setOnCheckedChangeListener(new StereoChangeListener(this));
			}else{
				// Any position other than 0 and 1, which in practice is 2, becomes the sampling
				// rate text row.
				view = dialog.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_text, viewGroup, false);
				TextView textView = view.findViewById(ViewIds.dialogOptionsItemTextView);
				Resources resources = dialog.getResources();
				String title = resources.getString(ResourceIds.sampling_rate);
				textView.setText(title);
			}
		} catch (Exception e) {
			ErrorLogger.logError(dialog.tag, "getView", e);
		}
		return view;
	}
}
