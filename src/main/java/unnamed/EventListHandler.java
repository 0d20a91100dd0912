/*
 * Runs after the list task: on success it opens the event list dialog over the main menu, filled
 * from the same list instance the task wrote into, and a pick goes to EventSelectHandler; a failed
 * fetch shows nothing.
 */
package unnamed;

import java.util.LinkedList;

class EventListHandler implements BooleanListener {
    final MainMenuHandler mainMenu;
    final ChoiceDialog menu;
    final LinkedList<LiveEvent> events;

    EventListHandler(MainMenuHandler mainMenu, ChoiceDialog menu, LinkedList<LiveEvent> events) {
        this.mainMenu = mainMenu;
        this.menu = menu;
        this.events = events;
    }

    @Override
    public void onChanged(boolean result) {
        if (result) {
            EventListDialog.show(menu, events, mainMenu.activity, new EventSelectHandler(this));
        }
    }
}
