/*
 * Listener for the try-again button: it sends START with an empty argument array through the error
 * dialog's event handler. As with any AlertDialog button, the click also dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class TryAgainClickListener implements DialogInterface.OnClickListener {
    final ErrorDialog owner;

    TryAgainClickListener(ErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.getEventHandler().logObject(
                owner.tag, ServiceCommand.START, new Object[0]);
    }
}
