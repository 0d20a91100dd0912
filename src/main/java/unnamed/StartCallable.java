/*
 * Dismiss callback for the options menu opened from the error dialog. It sends START with no
 * arguments through the error dialog's event handler.
 */
package unnamed;

import java.util.concurrent.Callable;

class StartCallable implements Callable {
    final ChangeOptionsClickListener owner;

    StartCallable(ChangeOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        owner.owner.getEventHandler().logObject(owner.owner.tag,
                ServiceCommand.START, new Object[0]);
        return null;
    }
}
