/*
 * The dispatch period is stored but never drives dispatching, unlike in the real library.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry object (Google Analytics v4 "GoogleAnalytics").
 * It makes no network call: trackers only log their hits (see Tracker).
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	int dispatchPeriod;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * Dispatch period in seconds; kept only.
	 */
	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
	}

	/**
	 * Makes a tracker for the tracking id.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
