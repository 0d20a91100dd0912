/*
 * When the user cancels the progress dialog, calls the task's done callback if one was given.
 */
package unnamed;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ShowProgressTask owner;

    ProgressCancelListener(ShowProgressTask showProgressTask) {
        owner = showProgressTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (owner.callback != null) {
            owner.callback.onDone();
        }
    }
}
