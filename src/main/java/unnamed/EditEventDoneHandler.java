/*
 * Closes the event list dialog once the update task ends, whatever its result.
 */
package unnamed;

class EditEventDoneHandler implements BooleanListener {
    final EditEventHandler editHandler;

    EditEventDoneHandler(EditEventHandler editHandler) {
        this.editHandler = editHandler;
    }

    @Override
    public void onChanged(boolean result) {
        editHandler.handler.dialog.cancel();
    }
}
