/*
 * Handles the error dialog's change-options button. It clears the capture start flag and opens the
 * options menu with its advanced entries enabled. When that menu is dismissed, it sends START
 * through the error dialog's event handler.
 */
package unnamed;

import android.content.DialogInterface;

class ChangeOptionsClickListener implements DialogInterface.OnClickListener {
    final ErrorDialog owner;

    ChangeOptionsClickListener(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            MainApp.getPrefs().putBoolean(
                    CaptureFlag.CAPTURE_START_FLAG, false);
            OptionsMenuDialog dialog = OptionsMenuDialog.show(owner.activity, owner.getEventHandler());
            dialog.setDismissCallback(new StartCallable(this));
            dialog.enableAdvanced();
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "onClick", e);
        }
    }
}
