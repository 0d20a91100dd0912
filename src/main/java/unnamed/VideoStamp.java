/*
 * Draws a text stamp into each video frame's RGBA buffer through a StampRenderer. create decides
 * whether stamping is on and keeps the renderer. draw then renders either a fixed prefix, created
 * once, or a clock line rebuilt every ten seconds plus a per-frame counter of time elapsed in the
 * current ten-second window. Counter texts are cached by value, and the cache is replaced whenever
 * the clock line's scale changes.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VideoStamp {
		
	private StampRenderer renderer;
	private long nextUpdate = 0;
	private boolean showTime;
	private String prefix;
	/**
	 * No real scale equals -1000, so the first clock text always creates the cache.
	 */
	private float lastScale = -1000;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private HashMap <Integer, StampText> textCache;
	private StampText currentText;
	
	public VideoStamp () {
	}
	
	public void release () {
		try {
			if (renderer != null)
				renderer.release();

		} catch (Exception e) {
			ErrorLogger.logError("VideoStamp", "release", e);
		}
	}
	
	public void create (VideoSettings settings, StampRenderer renderer) {
		try {
			showTime = settings.isTimeStamp();
			prefix = settings.getStamp();
			// Stamping stays off, with renderer null, when neither time nor prefix is wanted or
			// the renderer rejects the size at scale 0.5.
			if (!showTime && prefix.length() == 0)
				return;
			if (!renderer.canRender(0.5f, settings.getVideoSize().getWidth(), settings.getVideoSize().getHeight()))
				return;
			this.renderer = renderer;
			dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT);
			// The time pattern ends in a colon because draw appends the tens digit of the seconds,
			// e.g. 14:05:3 at 14:05:37.
			timeFormat = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(MainApp.getInstance()) ? "H:mm:" : "a h:mm:");
		} catch (Exception e) {
			ErrorLogger.logError("VideoStamp", "create", e);
		}
	}
	
	public void draw (byte[] textBitmap) {
		try {
			if (renderer == null)
				return;
			
			if (!showTime) {
				if (prefix != null) {
					currentText = renderer.createText(prefix, 2.0f); 
					// Clearing prefix marks the fixed text as created, so later frames only redraw
					// it.
					prefix = null;
				}
				renderer.drawText(textBitmap, currentText);
			} else {	
				
				long currentTime = System.currentTimeMillis();
				// Also when the clock was set back and the next update lies beyond one window.
				if (nextUpdate <= currentTime || nextUpdate - currentTime > 10000) {
					Date now = new Date(currentTime);
					Calendar c = Calendar.getInstance(); 
					c.setTime(now);
					int sec = c.get(Calendar.SECOND);
					int n = sec / 10;
					// Moves to the next ten-second boundary, e.g. at 37 s n is 3 and 10 * 4 - 37 =
					// 3 seconds are added, giving 40 s with the milliseconds zeroed.
					c.add(Calendar.SECOND, 10 * (n + 1) - sec);
					c.set(Calendar.MILLISECOND, 0);
					nextUpdate = c.getTimeInMillis();
					
					String formatted = (prefix.length() == 0 ? "" : prefix + " ") + 
                            dateFormat.format(now) + 
                            " " + 
                            timeFormat.format(now) + 
                            n;
					currentText = renderer.createText(formatted, 2.0f); 
					if (currentText != null) {
						float scale = currentText.getScale();
						if (lastScale != scale) {
							lastScale = scale;
							textCache = new HashMap <Integer, StampText> ();
						}
					}
				}
				
				renderer.drawText(textBitmap, currentText);
					
				String hundredths;
				// Counts hundredths of the window already elapsed: with 2500 ms left, key is 1000
				// - 250 = 750, drawn as 7.50.
				Integer key = 1000 - (int)((nextUpdate - currentTime) / 10); 
				if (key < 0) {
					throw new Exception("-1");
				}				
				StampText subText = textCache.get(key);
				if (subText == null) {
					hundredths = String.format("%03d", key);
					hundredths = hundredths.charAt(0) + "." + hundredths.substring(1, 3);
					// The counter text uses the clock text's scale plus 2.0.
					subText = renderer.createText(hundredths, lastScale + 2.0f);	
					textCache.put(key, subText);
				}
				renderer.drawText(textBitmap, subText);				
			}
			
		} catch (Exception e) {
			ErrorLogger.logError("VideoStamp", "draw", e);
		}
	}
}
