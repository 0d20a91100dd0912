/*
 * Builds the sampling rate list from the comma-separated AUDIO_SUPPORT_RATE pref and checks the
 * row whose text equals the stored AUDIO_RATE.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.LinkedList;

public class SamplingRateDialog extends BaseDialog {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_list);
		try {
			ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);
			
			LinkedList<String> list = new LinkedList<>();
			int currentRate = MainApp.getPrefs().getIntDefault(AudioPref.AUDIO_RATE, 22050);
			int id = 0;
			String rates = MainApp.getPrefs().getStringDefault(AudioPref.AUDIO_SUPPORT_RATE, "22050");
			String[] r = rates.split(",");
			for (int i = 0; i < r.length; i++) {
				// addFirst reverses the order. Example: "8000,22050,44100" lists 44100, 22050,
				// 8000, and a stored 22050 gives id 1.
				list.addFirst(r[i]);
			}
			// If no entry matches, id stays 0, so the first listed rate is checked without being
			// stored.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).equals("" + currentRate)){
					id = i;
				}
			}
			String[] itemHolders = list.toArray(new String[list.size()]);
			listView.setAdapter(new SamplingRateAdapter(this, alertDialog.getContext(),  LayoutIds.dialog_options_list_choice, ViewIds.dialogOptionsItemRadio, itemHolders, id, itemHolders, listView));
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}
