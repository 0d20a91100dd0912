package unnamed;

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
public class nm {
	public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	final Map<String, String> fields = new HashMap<String, String>();

	nm(String trackingId) {
		fields.put("trackingId", trackingId);
	}

	public void e(String appName) {
		fields.put("appName", appName);
	}

	public void g(String appVersion) {
		fields.put("appVersion", appVersion);
	}

	public void f(String installId) {
		fields.put("installId", installId);
	}

	public void d(String clientId) {
		fields.put("clientId", clientId);
	}

	public void c(String language) {
		fields.put("language", language);
	}

	public void b(String country) {
		fields.put("country", country);
	}

	public void a(boolean exceptionReporting) {
		fields.put("exceptionReporting", String.valueOf(exceptionReporting));
	}

	public void b(boolean advertisingId) {
		fields.put("advertisingId", String.valueOf(advertisingId));
	}

	public void c(boolean autoActivityTracking) {
		fields.put("autoActivityTracking", String.valueOf(autoActivityTracking));
	}

	public void a(String screenName) {
		fields.put("screen", screenName);
	}

	public void a(int width, int height) {
		fields.put("resolution", width + "x" + height);
	}

	/**
	 * Sends a hit built by nh.
	 */
	public void a(Map<String, String> hit) {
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
