/*
 * Runs once, 500 ms after teardown, and scans the stack of every live thread for a frame whose
 * text starts with the app's package name and names a source file with this class's simple name.
 * Each thread with such a frame is logged once, and in debug mode a beep is played for it.
 */
package unnamed;

import android.util.Log;

import java.util.Iterator;

class StackWatchdog implements Runnable {
	final MainApp app;

	StackWatchdog (MainApp app) {
		this.app = app;
	}

	public void run () {
		try {
			Thread.sleep(500);
			String APP_REF = app.getPackageName();
			// Reduces the class name to its simple form, e.g. a.b.StackWatchdog becomes
			// StackWatchdog, to match a frame part such as (StackWatchdog.java:12).
			String CLASS_REF = getClass().getName();
			int i = CLASS_REF.lastIndexOf(".");
			if (i != -1) 
				CLASS_REF = CLASS_REF.substring(i + 1);
			Iterator <Thread> threads = Thread.getAllStackTraces().keySet().iterator();
			while (threads.hasNext()) {
				Thread t = threads.next();
				StackTraceElement e[] = t.getStackTrace();
				if (e != null) {
					boolean found = false;
					for (StackTraceElement frame : e) {
						if (frame != null) {
							String s = frame.toString();
							if (s.startsWith(APP_REF) && s.contains("(" + CLASS_REF + ".java")) {
								Log.e("A", t.toString() + " " + s);
								found = true;
								break;
							}
						}
					}
					if (found) {
						if (MainApp.isDebug())
							MainApp.beep();							
					}
				}
			}
		} catch (Exception e) {
			Log.e("A", "thread");
		}
	}
}
