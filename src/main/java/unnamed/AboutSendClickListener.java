/*
 * Handles the about dialog's send button by dismissing the shown dialogs through dismissAll, then
 * opening SendMessageDialog on the same activity with an empty starting text.
 */
package unnamed;

import android.view.View;

class AboutSendClickListener implements View.OnClickListener {
	final AboutDialog aboutDialog;

	AboutSendClickListener(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}

	@Override
	public void onClick(View v) {
		try {
			aboutDialog.shownDialog.dismissAll();
			SendMessageDialog.newInstance(aboutDialog.shownDialog.getActivity(), "");
		} catch (Exception e) {
			ErrorLogger.logError(aboutDialog.tag, "button", e);
		}
	}
}
