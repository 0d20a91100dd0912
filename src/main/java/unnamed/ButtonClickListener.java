package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

/**
 * Shows a grey highlight, then hands the click to the client listener 100 ms later through
 * RestoreBackgroundTask. The Handler is bound to the thread the click arrives on.
 */
class ButtonClickListener implements View.OnClickListener {
    final OptionsDialog owner;
    final Button btn;
    final View.OnClickListener listener;

    ButtonClickListener(OptionsDialog owner, Button btn, View.OnClickListener listener) {
        this.owner = owner;
        this.btn = btn;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        Drawable background = btn.getBackground();
        btn.setBackgroundColor(Color.LTGRAY);
        //Force the user to see that the button was clicked. By
        //using handler.postDelayed there is a small enough delay
        //to allow the UI thread to redraw the background. Otherwise,
        //the onClick fires too quickly.
        new Handler().postDelayed(new RestoreBackgroundTask(this, background, v), 100);
    }
}
