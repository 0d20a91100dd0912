/*
 * Shows a message editor for writing to the developer. newInstance passes the starting text in the
 * arguments under "text", and the positive button hands the typed text to
 * SendMessageClickListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

public class SendMessageDialog extends BaseDialog {
	public static BaseDialog newInstance(Activity activity, String text){
		Bundle args = new Bundle();
		args.putString("text", text);
		SendMessageDialog dialog = new SendMessageDialog();
		dialog.setArguments(args);
		// attach gets the tag "DialogSendMsg", the send_developer title id and the activity, with
		// null as its first argument.
		dialog.attach(null, "DialogSendMsg", ResourceIds.send_developer, activity);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_send_msg);
		try {
			Bundle args = getArguments();
			String text = args.getString("text");
			// If the argument is missing, the editor starts empty instead of failing.
			if(text == null){
				text= "";
			}
			EditText messageText = contentView.findViewById(ViewIds.dialogSendMsgText);
			messageText.setText(text);
			messageText.setGravity(Gravity.TOP|Gravity.LEFT);
			builder.setPositiveButton(ResourceIds.send, new SendMessageClickListener(this, messageText))
					.setNegativeButton(ResourceIds.close, null);
			// The dialog is created after the buttons are set on the builder, so the returned
			// dialog carries them.
			alertDialog = builder.create();
			// A tap outside the dialog does not close it, so the typed text is kept.
			alertDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}

}
