/*
 * Handles a tap on one choice button: it turns the button light gray and, 100 ms later, lets
 * ChoiceButtonReset restore it and report the value.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

class ChoiceButtonListener implements View.OnClickListener {
	final ChoiceDialog dialog;
	final Button button;
	final int value;
	ChoiceButtonListener(ChoiceDialog choiceDialog,
			Button choiceButton, int choiceValue) {
		dialog = choiceDialog;
		button = choiceButton;
		value = choiceValue;
	}

    @Override
    public void onClick(View view) {
        // The dialog-wide clicking flag drops further taps until the reset runs, so each flash
        // reports one choice.
        if (!dialog.clicking) {
            dialog.clicking = true;
            Drawable background = this.button.getBackground();
            // brief press highlight before the choice is reported
            this.button.setBackgroundColor(Color.LTGRAY);
            new Handler().postDelayed(new ChoiceButtonReset(this, background), 100L);
        }
    }
}
