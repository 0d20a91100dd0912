/*
 * Builds the about dialog, fills in the app version and wires the send button to
 * AboutSendClickListener, which opens the developer message dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutDialog extends BaseDialog {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_about);
		try {			
			TextView version = contentView.findViewById(ViewIds.dialogOptionsAboutVersion);
			version.setText(MainApp.getAppVersion());
			View sendButton = contentView.findViewById(ViewIds.dialogOptionsAboutSend);
			sendButton.setOnClickListener(new AboutSendClickListener(this));
		} catch (Exception e) {
			// If a lookup fails, the error is logged and the dialog is still returned, without the
			// version text or the send action.
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}
