/*
 * Creates the send-message dialog with the error text. When that dialog is dismissed, ExitCallable
 * finishes the activity and exits the process. Any failure is logged.
 */
package unnamed;

import android.view.View;

class SendErrorsClickListener implements View.OnClickListener {
    final ErrorDialog owner;

    SendErrorsClickListener(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            BaseDialog dlg = SendMessageDialog.newInstance(owner.shownDialog.getActivity(), owner.errorText);
            dlg.setDismissCallback(new ExitCallable(this));
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "errorSendErrors", e);
        }
    }
}
