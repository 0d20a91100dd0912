/*
 * Handles the send button of SendMessageDialog. The typed text is either one of three debug
 * commands, which only change prefs locally, or a message sent in the background. The log goes
 * with the message when the include checkbox is checked.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

class SendMessageClickListener implements DialogInterface.OnClickListener {
	final SendMessageDialog dialog;
	final EditText messageText;

	SendMessageClickListener(SendMessageDialog dialog, EditText messageText) {
		this.dialog = dialog;
		this.messageText = messageText;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int whichButton) {
		try {
			// The commands match with case ignored but need the whole text, so surrounding spaces
			// or extra words turn it into an ordinary message.
			String text = messageText.getText().toString();
			// Some messages are hidden commands that toggle debug settings instead of being sent
			if(text.equalsIgnoreCase("saver on")){
				MainApp.getPrefs().putBoolean(PrefKey.CORE_DEBUG_LOG_SAVER, true);
				DebugLogSaver.start();
			}else if(text.equalsIgnoreCase("debug on")){
				MainApp.getPrefs().putBoolean(PrefKey.CORE_DEBUG, true);
                Log.i("DEBUG", "--------------------------------------DEBUG ON--------------------------------------");
			}else if(text.equalsIgnoreCase("debug off")){
				MainApp.getPrefs().putBoolean(PrefKey.CORE_DEBUG, false);
                Log.i("DEBUG", "--------------------------------------DEBUG OFF--------------------------------------");
			}else{
				// The checkbox is read at click time from the dialog's content view.
				CheckBox includeCheckBox = dialog.contentView.findViewById(ViewIds.dialogSendMsgIncludeCheckBox);
				boolean includeLog = includeCheckBox.isChecked();
				DeveloperMessage.sendInBackground(dialog.shownDialog.getActivity(), text, true, includeLog, false);
			}
		} catch (Exception e) {
			ErrorLogger.logError(dialog.tag, "send", e);
		}
	}
}
