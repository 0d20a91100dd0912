/*
 * Reacts to the delete confirmation: on yes, closes the event menu first and starts the delete
 * task, whose outcome DeleteEventDoneHandler applies to the list; on no, the menu stays open.
 */
package unnamed;

class DeleteEventHandler implements BooleanListener {
    final EventMenuHandler handler;
    final ChoiceDialog menu;

    DeleteEventHandler(EventMenuHandler handler, ChoiceDialog menu) {
        this.handler = handler;
        this.menu = menu;
    }

    @Override
    public void onChanged(boolean result) {
        if (result) {
            menu.cancel();
            YouTubeEventTasks.delete(handler.liveEvent, new DeleteEventDoneHandler(this), handler.activity, handler.uiLogger, handler.baseLogger);
        }
    }
}
