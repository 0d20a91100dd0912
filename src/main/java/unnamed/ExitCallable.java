/*
 * Dismiss callback for the send-message dialog: it finishes the error dialog's activity and then
 * exits the process.
 */
package unnamed;

import java.util.concurrent.Callable;

class ExitCallable implements Callable {
    final SendErrorsClickListener owner;

    ExitCallable(SendErrorsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        owner.owner.activity.finish();
        System.exit(0);
        return null;
    }
}
