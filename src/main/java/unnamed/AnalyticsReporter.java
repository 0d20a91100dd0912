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

import java.util.Locale;

public class AnalyticsReporter {
	private static nd analytics;
	private static nm tracker;
	
	/**
	 * Tries, in order: an account name that looks like an email, ANDROID_ID, device ID, SIM
	 * serial, Wi-Fi MAC, the stored install ID (default ""). Returns "none" only if the outer
	 * block throws.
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
			tracker.a(metrics.widthPixels, metrics.heightPixels);	
		} catch (Exception e) {				
			ErrorLogger.logError("An", "setScreenResolution", e);
		}					
	}
	
	public static void sendEvent (AppEvent event, String action) {
		// Long.MIN_VALUE marks "no value" and is sent as 0.
		sendHit(event.toString(), action, Long.MIN_VALUE);
	}
	
	public static void sendEventObject (Object event) {
		sendHit(event.toString(), null, Long.MIN_VALUE);
	}	
	
	/**
	 * APP_START is sent even if setup fails. If tracker was never set, sendHit logs the error
	 * instead.
	 */
	public static void initTracker (String appVersion, PrefStore prefs) {
		try {
			analytics = nd.a(MainApp.getInstance());	
			analytics.a(30 * 60); 
			tracker = analytics.a_10("UA-XXXXXXXX-X");
			tracker.e(CaptureSettings.defaultMode);
			tracker.g(appVersion);
			tracker.f(prefs.getStringDefault(PrefKey.CORE_INSTALL_ID, ""));
			tracker.d(AnalyticsReporter.getClientId(prefs));	
			try {
				Locale loc = Locale.getDefault();
				tracker.c(loc.getLanguage());
				tracker.b(loc.getCountry());
			} catch (Exception e) {				
				ErrorLogger.logError("An", "locale", e);
			}	
			tracker.a(true);
			tracker.c(true);
			tracker.b(true);
				
			tracker.a("CaptureActivity");
	        setScreenResolution();
			
		} catch (Exception e) {
			ErrorLogger.logError("An", "init", e);
		}
		AnalyticsReporter.sendEventObject(AppEvent.APP_START);
	}	
	
	public static void sendHit(String category, String action, long value) {
		try {
			nh builder = new nh();
			builder.a("MAIN");
			if (category != null)
				builder.b(category);
			if (action != null)
				builder.c(action);
			// Long.MIN_VALUE is reserved as the "absent" marker, so it can never be sent as a real
			// value.
			if (value != Long.MIN_VALUE)
				builder.a(value);
			else
				builder.a(0L);
			tracker.a(builder.a());
		} catch (Exception e) {
			ErrorLogger.logError("An", "send", e);
		}	
	}		
}
