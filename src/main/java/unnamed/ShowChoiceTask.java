/*
 * Deferred setup for ChoiceDialog.show. onDone stores the choices and callback before attaching,
 * so onCreateDialog can read them, then attaches the dialog under "DialogChoice" with -1. Any
 * failure is logged, not thrown.
 */
package unnamed;

import android.app.Activity;

final class ShowChoiceTask implements DoneListener {
	final ChoiceDialog dialog;
	final int[] choices;
	final ObjectListener callback;
	final BaseDialog parent;
	final Activity activity;

	ShowChoiceTask(ChoiceDialog choiceDialog, int[] choices,
			ObjectListener callback,
			BaseDialog parentDialog, Activity hostActivity) {
		dialog = choiceDialog;
		this.choices = choices;
		this.callback = callback;
		parent = parentDialog;
		activity = hostActivity;
	}

	@Override
	public void onDone() {
		try {
			dialog.setChoices(choices, callback);
			dialog
					.attach(parent,
							"DialogChoice", -1,
							activity);
		} catch (Exception ex) {
			ErrorLogger.logError(
					"DialogChoice",
					"createDialogChoice", ex);
		}
	}
}
