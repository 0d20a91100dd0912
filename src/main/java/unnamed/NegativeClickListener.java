/*
 * Reports false for the No button and clears the callback, so ConfirmDialog's dismissal does not
 * report again.
 */
package unnamed;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    NegativeClickListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (owner.callback != null) {
            owner.callback.onChanged(false);
            owner.callback = null;
        }
    }
}
