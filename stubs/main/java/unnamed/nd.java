package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry object (Google Analytics v4 "GoogleAnalytics").
 * It makes no network call: trackers only log their hits (see nm).
 */
public class nd {
	private static nd instance;
	int dispatchPeriod;

	public static synchronized nd a(Context context) {
		if (instance == null)
			instance = new nd();
		return instance;
	}

	/**
	 * Dispatch period in seconds; kept only.
	 */
	public void a(int seconds) {
		dispatchPeriod = seconds;
	}

	/**
	 * Makes a tracker for the tracking id.
	 */
	public nm a_10(String trackingId) {
		return new nm(trackingId);
	}
}
