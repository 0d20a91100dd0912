/*
 * Runs after the press flash: restores the button's saved background, stores the button's value as
 * the dialog's selection, then calls the dialog's callback.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class ChoiceButtonReset implements Runnable {
    final ChoiceButtonListener listener;
    final Drawable background;

    ChoiceButtonReset(ChoiceButtonListener listener, Drawable drawable) {
        this.listener = listener;
        this.background = drawable;
    }

    @Override
    public void run() {
        try {
            listener.button.setBackground(background);
            listener.dialog.selectedIndex = listener.value;
            listener.dialog.callback.onValue(listener.dialog.dialog);
        }  catch (Exception ex) {
            ErrorLogger.logError(listener.dialog.tag, "run", ex);
        }
        // This is cleared outside the try, so a failing callback does not leave all later taps
        // ignored.
        listener.dialog.clicking = false;
    }
}
