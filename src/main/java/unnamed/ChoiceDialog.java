/*
 * Shows a set of buttons, one per string resource id, and reports a pick through an
 * ObjectListener. show() passes a ShowChoiceTask to UiHelper.runOnUiThread; that task stores the
 * choices and callback and attaches the dialog, and onCreateDialog then inflates one button per
 * id. A tap stores that button's id in selectedIndex and calls the callback. If the dialog is
 * dismissed while a callback is still set, it reports -1 instead. cancel() clears the callback
 * first, so a dismiss then reports nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

public class ChoiceDialog extends OptionsDialog {
	private int[] choices;
	public static ChoiceDialog show(BaseDialog parent,
			Activity activity, int[] choices,
			ObjectListener callback) {
		// The caller gets this instance before it is set up and attached.
		ChoiceDialog dialog = new ChoiceDialog();
		UiHelper.runOnUiThread(activity,
				new ShowChoiceTask(dialog, choices,
						callback, parent, activity));
		return dialog;
	}

	ChoiceDialog dialog;
	/**
	 * -1 means no pick. addButton passes each label's resource id as the button value, so a pick
	 * stores that id, not a position.
	 */
	int selectedIndex = -1;
	volatile ObjectListener callback;
	volatile boolean clicking = false;

	void setChoices(int[] choices,
			ObjectListener callback) {
		this.choices = choices;
		this.callback = callback;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public Button addButton(int text) {
		Button result = null;
		try {
			LayoutInflater inflater = getActivity()
					.getLayoutInflater();
			FrameLayout layout = (FrameLayout) inflater
					.inflate(
							LayoutIds.dialog_choice_button,
							null);
			result = (Button) layout.getChildAt(0);
			result.setText(text);
			result.setOnClickListener(new ChoiceButtonListener(
					this, result, text));
			container.addView(layout);
		} catch (Exception e) {
			ErrorLogger.logError(tag, "addButton", e);
		}
		return result;

	}

	public void cancel() {
		callback = null;
		this.dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
		try {
			dialog = this;
			int[] arr = choices;
			int index = 0;
			int length = arr.length;

			while (index < length) {
				addButton(arr[index]);
				++index;
			}
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		try {
			if (callback != null) {
				selectedIndex = -1;
				callback.onValue(dialog);
			}
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onDismiss", e);
		}
	}

}
