/*
 * Shows a blocking error dialog that names the failed component and offers only exiting. show()
 * builds it with the cause tag and hands it to attach under "FatalDlg". onCreateDialog sends a
 * FATAL_DLG analytics event with the tag, fills the message, hides the send-errors view and adds
 * an Exit button handled by FatalExitClickListener. Touches outside the dialog do not cancel it,
 * and its key listener takes every key.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class FatalDialog extends BaseDialog implements
		DialogInterface.OnKeyListener {

	private String causeTag;

	public FatalDialog(String causeTag) {
		this.causeTag = causeTag;
	}

	public static void show(Activity activity, String causeTag) {
		FatalDialog dialog = new FatalDialog(causeTag);
		dialog.attach(null, "FatalDlg", ResourceIds.attention,
				activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.createDialog(LayoutIds.dialog_error);
		int resString = -1;
		TextView textView = (TextView) contentView
				.findViewById(ViewIds.errorTextView);
		AnalyticsReporter.sendEvent(AppEvent.FATAL_DLG, causeTag);
		// Only these three tags pick a cause string. Any other tag leaves resString at -1, and the
		// tag itself is shown as the cause.
		switch (causeTag) {
		default:
			break;
		case "CameraTools":
			resString = ResourceIds.bad_camera;
			break;
		case "VideoEncoderTools":
			resString = ResourceIds.bad_encoder;
			break;
		case "VideoTools":
			resString = ResourceIds.bad_capture;
			break;

		}

		// The text is the fatal message, CR LF twice, then the cause label, a space and the cause.
		textView
				.setText((activity.getResources()
						.getString(ResourceIds.fatal_msg))
						+ "\r\n\r\n"
						+ (activity.getResources()
								.getString(ResourceIds.cause))
						+ " "
						+ (resString == -1 ? causeTag : activity.getResources()
								.getString(resString)));
		contentView.findViewById(ViewIds.errorSendErrors)
				.setVisibility(View.GONE);
		builder.setPositiveButton(
				ResourceIds.exit,
				new FatalExitClickListener(this));
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnKeyListener(this);
		return alertDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Back acts on release rather than on press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_DOWN) {
			activity.finish();
			System.exit(0);
		}

		// Returning true for every key keeps Back and other keys from reaching the dialog's own
		// handling.
		return true;
	}
}
