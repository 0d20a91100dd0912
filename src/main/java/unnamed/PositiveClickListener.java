/*
 * Reports true for the Yes button and clears the callback, so the later dismissal reports nothing
 * more.
 */
package unnamed;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    PositiveClickListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.callback.onChanged(true);
        owner.callback = null;
    }
}
