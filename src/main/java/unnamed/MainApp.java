/*
 * Application object that counts live activities and services, setting the app up or tearing it
 * down when that total leaves or reaches zero. onActivityChanged and onServiceChanged adjust the
 * counts and call updateLifecycle. On first start it publishes the instance, reads the version,
 * opens preferences, runs the hook and analytics, and takes a partial wake lock. When both counts
 * hit zero it records work time, clears shared state, starts a StackWatchdog and releases the
 * lock. Static helpers reach the app through a weak reference and fail soft, logging and returning
 * null or a fallback.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.vellevia.camlib.service.ServiceEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MainApp extends Application {
	/**
	 * Gets onStartup during setup, and updateLifecycle calls it directly, so setHook must be
	 * called before the first activity or service registers.
	 */
	private MainApp hook;

	private volatile static WeakReference <MainApp> instance = null;
	private PrefStore prefs;
	private long startTime;
	private int serviceCount = 0;
	private int activityCount = 0;
	private static HashMap <String, Object> miscObjects;
	private static String appVersion = "none";
	private PowerManager.WakeLock wakeLock;
	static boolean debugEnabled = false;	
	private volatile static WeakReference <ServiceEx> serviceRef = null;

	/**
	 * Throws, after logging the current stack, while no activity or service is live.
	 */
	public static MainApp getInstance () throws Exception {	
		if (instance == null) {
			Log.e("A", "null");
			try {
				StackTraceElement[] traces = Thread.currentThread().getStackTrace();
				if (traces != null)
					for (StackTraceElement e : traces)
						Log.e("A", "null   " + e.toString());
			} catch (Exception e) {
				Log.e("A", "null2");
			}
			
			throw new Exception("null app instance");
		}
		
		return instance.get();
	}
	
	public static PrefStore getPrefs () {
		try {
			return getInstance().prefs;
		} catch (Exception e) {	
			Log.e("A", "pref");
			return null;
		}	
	}

	/**
	 * Returns true when setup ran, false when teardown ran, and null when neither applied or an
	 * exception was caught. prefs doubles as the started flag. Example: the first activity moves
	 * the counts from 0/0 to 1/0 with prefs null, so setup runs, while a second activity gives 2/0
	 * and changes nothing.
	 */
	private synchronized Boolean updateLifecycle () {		
		try {
			Log.i("A", "createDestroy " + serviceCount + " " + activityCount); 
			if (prefs == null && (serviceCount > 0 || activityCount > 0)) {
				// Published before PrefStore and the hook run, so code they call can reach
				// getInstance.
				instance = new WeakReference <MainApp> (this);
				
				try {
					appVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (Exception e) {
					Log.e("A", "getAppVer", e);
					appVersion = "none";
				}				

				prefs = new PrefStore(this);
				
				if (prefs.getBooleanDefault(PrefKey.CORE_DEBUG_LOG_SAVER, false)) {
					DebugLogSaver.start();
				}
				
				// Adds a shortcut when updateInstallInfo reports true for this version, or
				// whenever debug is on.
				if (prefs.updateInstallInfo(appVersion) || prefs.getBoolean(PrefKey.CORE_DEBUG)) {
					ContextUtils.addShortcutToHomeScreen();
				}
				
				miscObjects = new HashMap <String, Object> ();
				
				// The hook runs before analytics starts.
				hook.onStartup();				
				AnalyticsReporter.initTracker(appVersion, prefs);

				prefs.increment(PrefKey.CORE_START_COUNT);				
				startTime = System.currentTimeMillis();
				debugEnabled = prefs.getBoolean(PrefKey.CORE_DEBUG);
				try {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName());
					wakeLock.acquire();
				} catch (Exception e) {
					Log.e("A", "WakeLock", e);
				}
				return true;
			} else if (prefs != null && serviceCount == 0 && activityCount == 0) {
					AnalyticsReporter.sendEventObject (AppEvent.APP_END);
					// Elapsed milliseconds are divided by 1000 and truncated to int seconds, e.g.
					// 125400 ms adds 125.
					prefs.incrementBy (PrefKey.CORE_WORK_TIME, (int) ((System.currentTimeMillis() - startTime) / 1000));
					DebugLogSaver.stop();
					prefs = null;
					miscObjects = null;
					(new Thread(new StackWatchdog(this))).start();
					// Cleared after the watchdog starts; from here getInstance throws until the
					// next setup.
					instance.clear();		
					instance = null;
					try {
						if (wakeLock != null)
							wakeLock.release();
						wakeLock = null;
					} catch (Exception e) {
						Log.e("A", "WakeLock r", e);
					}
					return false;
			} 
		} catch (Exception e) {
			Log.e("A", "createDestroy");
		}		
		return null;
	}

	/**
	 * Logs and returns null while torn down, since miscObjects is null then.
	 */
	public static Object getMiscObject(String key) {
		try {
			return miscObjects.get(key);
		} catch (Exception e) {
			Log.e("A", "getMiscObject", e);
			return null;
		}		
	}
	
	public static String getAppVersion () {
		return appVersion;
	}
	
	public static String getStringRes (int id) {
		try {
			return getInstance().getResources().getString(id);
		} catch (Exception e) {			
			// Falls back to the numeric id as text when the app or the resource is not available.
			return "" + id;
		}							
	}	
	
	public static void beep() {
		try {
			ContextUtils.playBeep();
		} catch (Exception e) {
			Log.e("A", "beep");
		}							
	}
	
	public static void showToast(String text) {
		try {
			ContextUtils.showToast(MainApp.getInstance(), text);
		} catch (Exception e) {
			Log.e("A", "toast");
		}							
	}	
	
	public static void putMiscObject(String key, Object value) {
		try {
			miscObjects.put(key, value);
		} catch (Exception e) {
			Log.e("A", "getMiscObject", e);
		}				
	}	
	
	public static boolean isDebug () {
		return debugEnabled;
	}

	public Boolean onActivityChanged (boolean create) {
		activityCount += (create ? 1 : -1);
		return updateLifecycle();
	}

	/**
	 * A non-null service replaces the held weak reference, and null clears it; the count changes
	 * before updateLifecycle decides.
	 */
	public Boolean onServiceChanged(boolean create, ServiceEx s) {
		if (s != null)
			serviceRef = new WeakReference <ServiceEx> (s);
		else if (serviceRef != null) {
			serviceRef.clear();
			serviceRef = null;
		}
		
		serviceCount += (create ? 1 : -1);
		return updateLifecycle();
	}

	public MainApp () {	
	}
	
	public void setHook (MainApp hook) {
		this.hook = hook;
	}		

	@Override
	public void onCreate () {	
		super.onCreate();
		Log.w("A", "onCreate");
	}

	@Override
	public void onLowMemory() {
		Log.w("A", "onLowMemory");
		super.onLowMemory();
	}	
	
	public void onStartup () {
	}
}
