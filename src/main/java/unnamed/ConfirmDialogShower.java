/*
 * Runs on the UI thread for ConfirmDialog.show, attaching the dialog beneath the given parent
 * under the tag "DialogConfirm" with title id -1; failures are logged, not thrown.
 */
package unnamed;

import android.app.Activity;

class ConfirmDialogShower implements DoneListener {
    final ConfirmDialog owner;
    final BaseDialog fragment;
    final Activity activity;

    ConfirmDialogShower(ConfirmDialog confirmDialog, BaseDialog baseDialog, Activity hostActivity) {
        owner = confirmDialog;
        fragment = baseDialog;
        activity = hostActivity;
    }

    @Override
    public void onDone() {
        try {
            owner.attach(fragment, "DialogConfirm", -1, activity);
        } catch (Exception e) {
            ErrorLogger.logError("DialogConfirm", "show", e);
        }
    }
}
