/*
 * Posted by ColorizeRunnable after a batch is appended; it scrolls the logcat view to the bottom
 * only while the screen's show-new flag is set.
 */
package unnamed;

import android.view.View;

import com.vellevia.camlib.ui.debug.DebugLogcatActivity;

class ScrollRunnable implements Runnable {
	final ColorizeRunnable parent;

	ScrollRunnable(ColorizeRunnable colorizer) {
		parent = colorizer;
	}

	@Override
	public void run() {
        if (DebugLogcatActivity.isShowNew(parent.parent.activity)) {
            parent.parent.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
