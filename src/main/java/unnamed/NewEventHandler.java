/*
 * Handles the new-event edit dialog: on confirm it sends the event to a create task whose result
 * goes to NewEventStartHandler; on cancel it sends the stopped state.
 */
package unnamed;

final class NewEventHandler implements BooleanListener {
    final MainMenuHandler mainMenu;
    final LiveEvent event;
    final ChoiceDialog menu;

    NewEventHandler(MainMenuHandler mainMenu, LiveEvent event, ChoiceDialog menu) {
        this.mainMenu = mainMenu;
        this.event = event;
        this.menu = menu;
    }

    @Override
    public void onChanged(boolean result) {
        if (result) {
            YouTubeEventTasks.create(event, new NewEventStartHandler(this), mainMenu.activity, mainMenu.uiLogger, mainMenu.baseLogger);
        } else {
            mainMenu.streamManager.sendStoppedState();
        }
    }
}
