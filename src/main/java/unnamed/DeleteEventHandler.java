package unnamed;

class DeleteEventHandler implements BooleanCallback {
    final EventMenuHandler handler;
    final MenuDialog menu;

    DeleteEventHandler(EventMenuHandler handler, MenuDialog menu) {
        this.handler = handler;
        this.menu = menu;
    }

    @Override
    public void onChanged(boolean result) {
        // Declining leaves the menu open. Confirming closes it and starts the delete.
        if (result) {
            menu.cancel();
            YouTubeEventTasks.delete(handler.liveEvent, new DeleteEventDoneHandler(this), handler.activity, handler.uiLogger, handler.baseLogger);
        }
    }
}
