package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Highlights the row and opens the child after 100 ms. The clicked flag ignores further taps for
 * 1000 ms, so quick double taps do not attach two children.
 */
class ChildClickListener implements View.OnClickListener {
    final OptionsDialog owner;
    final FrameLayout layout;
    final boolean[] clicked;
    final Class childClass;
    final Bundle arguments;
    final String tag;
    final String title;

    ChildClickListener(OptionsDialog owner, FrameLayout layout, boolean[] clicked, Class childClass, Bundle arguments, String tag, String title) {
        this.owner = owner;
        this.layout = layout;
        this.clicked = clicked;
        this.childClass = childClass;
        this.arguments = arguments;
        this.tag = tag;
        this.title = title;
    }

    @Override
    public void onClick(final View v) {
        try {
            Drawable background = layout.getBackground();
            layout.setBackgroundColor(0xffcccccc);
            //Force the user to see that the button was clicked. By
            //using handler.postDelayed there is a small enough delay
            //to allow the UI thread to redraw the background. Otherwise,
            //the onClick fires too quickly.
            if (!clicked[0]) {
                // Set before posting so that a second tap arriving before either task runs is
                // already blocked.
                clicked[0] = true;
                new Handler().postDelayed(new OpenChildTask(this, background), 100);
                new Handler().postDelayed(new ResetClickFlagTask(this), 1000);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "onClick", e);
        }
    }
}
