/*
 * Runs capture in a started, unbound foreground service. onCreate registers with MainApp,
 * publishes itself in the static current, shows the notification and builds the CaptureController.
 * Activities find the controller's messenger through the static getter instead of binding. Once
 * shutdown sets closed, the getter returns null and updateNotification does nothing, so the
 * service cannot re-enter the foreground. onDestroy ends the controller's messenger if shutdown
 * was never called, then unregisters, and clears current only when it still points at this
 * instance.
 */
package com.vellevia.camlib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.vellevia.camlib.ui.CaptureActivity;

import unnamed.CaptureController;
import unnamed.ErrorLogger;
import unnamed.Logger;
import unnamed.MainApp;
import unnamed.ResourceIds;

/**
 * The foreground service that owns the CaptureController. The activity reaches the controller's
 * messenger through getControllerMessenger while the service runs.
 */
public class ServiceEx extends Service {
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "capture";

	/**
	 * Cleared in onDestroy only when it still refers to this instance, so an older instance's
	 * destroy never unpublishes a newer one.
	 */
	private static volatile ServiceEx current = null;
	private CaptureController controller = null;
	/**
	 * Volatile because getControllerMessenger reads it from other threads without taking the lock.
	 */
	private volatile boolean closed = false;

	/**
	 * Returns null when no service runs or its controller has shut down.
	 */
	public static Logger getControllerMessenger() {
		// Read once into a local, so an onDestroy clearing current between the checks cannot turn
		// s into null.
		ServiceEx s = current;
		if (s == null || s.controller == null || s.closed)
			return null;
		return s.controller.getMessenger();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers first, so the app state (prefs, misc objects) exists for the controller.
		((MainApp) getApplication()).onServiceChanged(true, this);
		// Published before the controller exists, so during construction the getter still returns
		// null because controller is null.
		current = this;
		// Enters the foreground with the waiting text before the controller is built.
		updateNotification(false);
		try {
			controller = new CaptureController(this);
		} catch (Exception e) {
			ErrorLogger.logCritical("ServiceEx", "onCreate", e);
			// On failure closed is set and the foreground dropped before stopSelf, so the getter
			// keeps returning null for this instance.
			shutdown();
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: the system does not recreate the service on its own, and CaptureActivity's
		// connect loop starts it again whenever it finds no controller.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shows the ongoing notification and keeps the service in the foreground. Called from the
	 * controller's thread when streaming starts or stops.
	 */
	public synchronized void updateNotification(boolean streaming) {
		// After shutdown this returns early, so a late call from the controller's thread cannot
		// put the service back into the foreground.
		if (closed)
			return;
		try {
			Notification.Builder builder;
			// From API 26 a notification needs a channel, and creating the same channel ID again
			// on each call is allowed.
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(ResourceIds.app_name),
						NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(this, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(this);
			}
			Intent open = new Intent(this, CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setSmallIcon(streaming ? android.R.drawable.presence_video_online : android.R.drawable.ic_menu_camera)
					.setContentTitle(getString(ResourceIds.app_name))
					.setContentText(getString(streaming ? ResourceIds.streaming : ResourceIds.waiting))
					.setOngoing(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, open,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			// startForeground with the same ID replaces the shown notification, which is how the
			// switch between streaming and waiting appears.
			startForeground(NOTIFICATION_ID, builder.build());
		} catch (Exception e) {
			ErrorLogger.logError("ServiceEx", "updateNotification", e);
		}
	}

	/**
	 * Leaves the foreground. The controller calls it (more than once) before stopSelf.
	 */
	public synchronized void shutdown() {
		// Set before stopForeground, so the getter stops handing out the messenger at once; a
		// repeated call only repeats stopForeground.
		closed = true;
		try {
			stopForeground(true);
		} catch (Exception e) {
			ErrorLogger.logError("ServiceEx", "shutdown", e);
		}
	}

	@Override
	public void onDestroy() {
		// A service stopped from outside ends the controller's thread as well.
		if (!closed && controller != null)
			controller.getMessenger().logEnd("ServiceEx");
		shutdown();
		if (current == this)
			current = null;
		((MainApp) getApplication()).onServiceChanged(false, null);
		super.onDestroy();
	}
}
