/*
 * Listener for the close button: it dismisses the owner's whole dialog chain, from the root down,
 * not only the owner.
 */
package unnamed;

import android.content.DialogInterface;

class OwnerDismissClickListener implements DialogInterface.OnClickListener {
    final BaseDialog owner;

    OwnerDismissClickListener(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dismissAll();
    }
}
