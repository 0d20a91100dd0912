package unnamed;

class EventSelectHandler implements ObjectListener {
    final EventListHandler listHandler;

    EventSelectHandler(EventListHandler listHandler) {
        this.listHandler = listHandler;
    }

    @Override
    public void onValue(Object value) {
        // The selected index is used as a position in events, so the dialog must list them in the
        // same order.
        EventListDialog ev = (EventListDialog) value;
        LiveEventDialogs.showEventMenu(
                listHandler.mainMenu.streamManager, (LiveEvent) listHandler.events.get(ev.getSelectedIndex()),
                ev, listHandler.mainMenu.activity, listHandler.mainMenu.authLogger, listHandler.mainMenu.baseLogger);

    }
}
