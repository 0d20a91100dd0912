/*
 * The setters store fields under plain names such as "appName", while set() keeps the name as
 * given. A sent hit can therefore mix both styles, unlike the real tracker, which uses
 * "&"-prefixed parameter names throughout.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker (Google Analytics v4 "Tracker"). It keeps the
 * fields it is given; each sent hit is those fields plus the hit's own, logged under tag
 * "Analytics" and kept in {@link #hits} (the latest 100). No network.
 */
public class Tracker {
	public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		fields.put("trackingId", trackingId);
	}

	public void setAppName(String appName) {
		fields.put("appName", appName);
	}

	public void setAppVersion(String appVersion) {
		fields.put("appVersion", appVersion);
	}

	public void setAppInstallerId(String installId) {
		fields.put("installId", installId);
	}

	public void setClientId(String clientId) {
		fields.put("clientId", clientId);
	}

	public void setLanguage(String language) {
		fields.put("language", language);
	}

	/**
	 * Sets one hit parameter by name, such as "&geoid" (the user's country).
	 */
	public void set(String name, String value) {
		fields.put(name, value);
	}

	public void enableExceptionReporting(boolean exceptionReporting) {
		fields.put("exceptionReporting", String.valueOf(exceptionReporting));
	}

	public void enableAdvertisingIdCollection(boolean advertisingId) {
		fields.put("advertisingId", String.valueOf(advertisingId));
	}

	public void enableAutoActivityTracking(boolean autoActivityTracking) {
		fields.put("autoActivityTracking", String.valueOf(autoActivityTracking));
	}

	public void setScreenName(String screenName) {
		fields.put("screen", screenName);
	}

	public void setScreenResolution(int width, int height) {
		fields.put("resolution", width + "x" + height);
	}

	/**
	 * Sends a hit built by HitBuilders.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		Log.i("Analytics", sent.toString());
		synchronized (hits) {
			hits.add(sent);
			if (hits.size() > 100)
				hits.remove(0);
		}
	}
}
