/*
 * When the edit dialog is confirmed, sends the edited event in an update task; a cancelled edit
 * does nothing further.
 */
package unnamed;

class EditEventHandler implements BooleanListener {
    final EventMenuHandler handler;

    EditEventHandler(EventMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(boolean result) {
        if (result) {
            YouTubeEventTasks.update(handler.liveEvent, new EditEventDoneHandler(this), handler.activity, handler.uiLogger, handler.baseLogger);
        }
    }
}
