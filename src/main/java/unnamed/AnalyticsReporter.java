/*
 * Sends app events to a Google Analytics tracker held in static fields, so initTracker must run
 * before any hit can reach it. initTracker builds the tracker, sets the app name, version, install
 * id, a client id, the locale and the screen size, and then sends APP_START. sendEvent and
 * sendEventObject both pass through sendHit, which files every hit under the category MAIN.
 * sendHit, setScreenResolution and initTracker catch and log their own exceptions, so a failing
 * tracker is only logged.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class AnalyticsReporter {
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	
	/**
	 * Picks the client id from the first source that gives one: an account name matching the email
	 * pattern, then ANDROID_ID, the telephony device id, the SIM serial, the Wi-Fi MAC address,
	 * and last the stored install id (empty string if unset). Each source has its own try block,
	 * so a denied permission or a missing service only moves on to the next source. "none" comes
	 * back only when getting the context or reading prefs throws.
	 */
	private static String getClientId (PrefStore prefs) { 
		try {
			Context c = MainApp.getInstance().getApplicationContext();
			try {
				AccountManager am = AccountManager.get(c);
				if (am != null) {
					Account[] l = am.getAccounts();
					if (l != null)
						for (Account a: l) {
							if (a == null || a.name == null || !Patterns.EMAIL_ADDRESS.matcher(a.name).matches())
								continue;
							return a.name;
						}
				}
			} catch (Exception e) {}					
	
			try {
				String id = Settings.Secure.getString(c.getContentResolver(),
						Settings.Secure.ANDROID_ID); 
				if (id != null)
					return id;
			} catch (Exception e) {} 
			
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE); 	
				if (mTelephonyMgr != null) {
					String id = mTelephonyMgr.getDeviceId(); 	
					if (id != null)
						return id;
					id = mTelephonyMgr.getSimSerialNumber(); 	
					if (id != null)
						return id;
				}
			} catch (Exception e) {} 	
	
			try {
				WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					// Once connection info exists, its MAC address is returned as it is, even if
					// null, and the install-id fallback is not reached.
					WifiInfo wi = wm.getConnectionInfo();
					if (wi != null)
						return wi.getMacAddress();
				}
			} catch (Exception e) {}
			
			return prefs.getStringDefault(PrefKey.CORE_INSTALL_ID, ""); 
		} catch (Exception e) {				
			ErrorLogger.logError("An", "getClientId", e);
		}  
		return "none";
	}
	
	private static void setScreenResolution () {
		try {
			WindowManager wm = (WindowManager) MainApp.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			tracker.setScreenResolution(metrics.widthPixels, metrics.heightPixels);	
		} catch (Exception e) {				
			ErrorLogger.logError("An", "setScreenResolution", e);
		}					
	}
	
	public static void sendEvent (AppEvent event, String action) {
		// Long.MIN_VALUE means "no value", and sendHit then sends 0.
		sendHit(event.toString(), action, Long.MIN_VALUE);
	}
	
	public static void sendEventObject (Object event) {
		sendHit(event.toString(), null, Long.MIN_VALUE);
	}	
	
	public static void initTracker (String appVersion, PrefStore prefs) {
		try {
			analytics = GoogleAnalytics.getInstance(MainApp.getInstance());	
			// Hits are batched locally and dispatched every 30 * 60 = 1800 seconds.
			analytics.setLocalDispatchPeriod(30 * 60); 
			tracker = analytics.newTracker("UA-XXXXXXXX-X");
			tracker.setAppName(CaptureSettings.appTag);
			tracker.setAppVersion(appVersion);
			tracker.setAppInstallerId(prefs.getStringDefault(PrefKey.CORE_INSTALL_ID, ""));
			tracker.setClientId(AnalyticsReporter.getClientId(prefs));	
			try {
				Locale loc = Locale.getDefault();
				tracker.setLanguage(loc.getLanguage());
				// The raw &geoid field gets the locale's country code, e.g. "US".
				tracker.set("&geoid", loc.getCountry());
			} catch (Exception e) {				
				ErrorLogger.logError("An", "locale", e);
			}	
			tracker.enableExceptionReporting(true);
			tracker.enableAutoActivityTracking(true);
			tracker.enableAdvertisingIdCollection(true);
				
			tracker.setScreenName("CaptureActivity");
	        setScreenResolution();
			
		} catch (Exception e) {
			ErrorLogger.logError("An", "init", e);
		}
		// This call sits outside the try so APP_START is still sent when setup failed part way;
		// sendHit logs its own failure.
		AnalyticsReporter.sendEventObject(AppEvent.APP_START);
	}	
	
	/**
	 * The caller's category becomes the event action and its action becomes the label, while the
	 * category is always MAIN.
	 */
	public static void sendHit(String category, String action, long value) {
		try {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
			builder.setCategory("MAIN");
			if (category != null)
				builder.setAction(category);
			if (action != null)
				builder.setLabel(action);
			// A value of 5 is sent as 5, and Long.MIN_VALUE is sent as 0.
			if (value != Long.MIN_VALUE)
				builder.setValue(value);
			else
				builder.setValue(0L);
			tracker.send(builder.build());
		} catch (Exception e) {
			ErrorLogger.logError("An", "send", e);
		}	
	}		
}
