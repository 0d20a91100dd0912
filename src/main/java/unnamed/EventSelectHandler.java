/*
 * Opens the action menu for the event picked in the list dialog, using the selected index as a
 * position in the list that filled the dialog, so both must keep the same order.
 */
package unnamed;

class EventSelectHandler implements ObjectListener {
    final EventListHandler listHandler;

    EventSelectHandler(EventListHandler listHandler) {
        this.listHandler = listHandler;
    }

    @Override
    public void onValue(Object value) {
        EventListDialog list = (EventListDialog) value;
        LiveEventDialogs.showEventMenu(
                listHandler.mainMenu.streamManager, listHandler.events.get(list.getSelectedIndex()),
                list, listHandler.mainMenu.activity, listHandler.mainMenu.uiLogger, listHandler.mainMenu.baseLogger);

    }
}
