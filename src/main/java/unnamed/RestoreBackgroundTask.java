/*
 * Runs 100 ms after a button click. It puts back the background saved before the button was greyed
 * and then calls the button's own listener with the clicked view. The delay lets the grey
 * background appear first, and any failure is logged.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

class RestoreBackgroundTask implements Runnable {
    final ButtonClickListener owner;
    final Drawable background;
    final View currentView;

    RestoreBackgroundTask(ButtonClickListener owner, Drawable background, View currentView) {
        this.owner = owner;
        this.background = background;
        this.currentView = currentView;
    }

    @Override
    public void run() {
        try {
            owner.btn.setBackground(background);
            owner.listener.onClick(currentView);
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.owner.tag, "run", e);
        }
    }
}
