/*
 * Streams right away only if creation succeeded and start-now is set: closes the main menu, clears
 * saved title and description, and starts with isLive false; otherwise sends the stopped state.
 */
package unnamed;

class NewEventStartHandler implements BooleanListener {
    final NewEventHandler newEvent;

    NewEventStartHandler(NewEventHandler newEvent) {
        this.newEvent = newEvent;
    }

    @Override
    public void onChanged(boolean result) {
        if (result && newEvent.event.startNowFlag) {
            newEvent.menu.cancel();
            newEvent.event.clearDefaults();
            LiveEventDialogs.startLiveBroadcast(false, newEvent.event, newEvent.mainMenu.streamManager, newEvent.mainMenu.activity, newEvent.mainMenu.uiLogger, newEvent.mainMenu.baseLogger, null);
        } else {
            newEvent.mainMenu.streamManager.sendStoppedState();
        }
    }
}
