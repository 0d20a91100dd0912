/*
 * Ends the complete flow: whatever the stop task reports, removes the event from the list dialog
 * and closes that dialog.
 */
package unnamed;

class CompleteEventHandler implements BooleanListener {
    final EventMenuHandler handler;

    CompleteEventHandler(EventMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(boolean result) {
        handler.dialog.removeEvent(handler.liveEvent);
        handler.dialog.cancel();
    }
}
