/*
 * After the delete task, removes the event from the list dialog and closes the dialog only on
 * success; a failed delete leaves the list as it was.
 */
package unnamed;

class DeleteEventDoneHandler implements BooleanListener {
    final DeleteEventHandler deleteHandler;

    DeleteEventDoneHandler(DeleteEventHandler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    @Override
    public void onChanged(boolean result) {
        if (result) {
            deleteHandler.handler.dialog.removeEvent(deleteHandler.handler.liveEvent);
            deleteHandler.handler.dialog.cancel();
        }
    }
}
