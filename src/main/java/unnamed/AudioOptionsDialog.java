/*
 * Shows the audio options as a list. AudioOptionsAdapter builds the switch and text rows, and
 * AudioOptionItemClickListener opens the sampling rate dialog when that row is tapped. Errors are
 * logged and the dialog is returned anyway.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

public class AudioOptionsDialog extends BaseDialog {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_list);
		try {
			ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);
			listView.setAdapter(new AudioOptionsAdapter(this));
			listView.setOnItemClickListener(new AudioOptionItemClickListener(this));
			
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}
