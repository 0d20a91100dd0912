/*
 * Runs on the UI thread with one batch from LogcatUpdater: it appends the text to the log view and
 * colors each entry's range.
 */
package unnamed;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

class ColorizeRunnable implements Runnable {
	final LogcatUpdater parent;
	final String text;
	final ArrayList offsets;
	final ArrayList colors;

	ColorizeRunnable(LogcatUpdater updater, String text,
			ArrayList offsets, ArrayList colors) {
		parent = updater;
		this.text = text;
		this.offsets = offsets;
		this.colors = colors;
	}

	@Override
	public void run() {
		// Offsets are relative to the batch, so each is shifted by the text length before the
		// append. Span i runs from offsets[i-1] to offsets[i] in colors[i-1]; for example, offsets
		// [0, 40, 95] give two spans.
		int start = parent.logView.getText().length();
		parent.logView.append(text);

		Spannable span = (Spannable) parent.logView.getText();
		for (int index = 1; index < offsets.size(); ++index) {
			span
					.setSpan(
							new ForegroundColorSpan(
									((Integer) colors
											.get(index - 1))
											.intValue()),
							((Integer) offsets.get(index - 1))
									.intValue()
									+ start,
							((Integer) offsets.get(index))
									.intValue()
									+ start, 0);
		}
		parent.hostActivity.runOnUiThread(new ScrollRunnable(this));
		// Setting idle lets the updater's next pass wait on the line list instead of building
		// another batch.
		parent.idle = true;
	}
}
