/*
 * Clears a child row's click flag one second after a click, so the row can open a child again.
 */
package unnamed;

class ResetClickFlagTask implements Runnable {
    final ChildClickListener owner;

    ResetClickFlagTask(ChildClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clicked[0] = false;
    }
}
