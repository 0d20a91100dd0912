/*
 * Caches the error dialog's positive button once the dialog is shown, because AlertDialog creates
 * its buttons only on show. Any failure is logged.
 */
package unnamed;

import android.content.DialogInterface;

class ErrorShowListener implements DialogInterface.OnShowListener {
    final ErrorDialog owner;

    ErrorShowListener(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dlg) {
        try {
            owner.positiveButton = owner.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "onShow", e);
        }
    }
}
