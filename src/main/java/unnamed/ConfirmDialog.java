/*
 * Yes/no dialog that reports the answer once through a BooleanListener. show stores the callback
 * and attaches the dialog on the UI thread; each button reports its value and clears the callback;
 * dismissal reports false only if no button already did.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialog extends OptionsDialog {

	private String message;
	/**
	 * Set by show and nulled after the first report, so later paths stay silent.
	 */
	BooleanListener callback;
	
	public ConfirmDialog show(final BaseDialog parent, final Activity activity, BooleanListener callback) {
		this.callback = callback;
		UiHelper.runOnUiThread(activity, new ConfirmDialogShower(this, parent, activity));
		return this;
	}

	/**
	 * Returns this so the call can be chained before show.
	 */
	public ConfirmDialog setMessage(String message) {
		this.message = message;
		return this;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
		try {
			builder.setPositiveButton(ResourceIds.yes, new PositiveClickListener(this));
			builder.setNegativeButton(ResourceIds.no, new NegativeClickListener(this));
			// The dialog is built from the builder before the message text is added.
			alertDialog = builder.create();
			addCenterText(message);
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		try {
			// A Yes or No click has already cleared the callback, so dismissal adds no second
			// report.
			if (callback != null) {
				callback.onChanged(false);
				callback = null;
			}
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onDismiss", e);
		}
	}
}
