/*
 * Resets the event list dialog when the start task's result arrives, before StreamEndHandler
 * changes the UI state.
 */
package unnamed;

class StartBroadcastCloseHandler implements DoneListener {
    final EventMenuHandler handler;

    StartBroadcastCloseHandler(EventMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDone() {
        handler.dialog.reset();
    }
}
