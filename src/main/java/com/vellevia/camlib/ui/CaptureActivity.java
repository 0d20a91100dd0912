/*
 * Hosts the preview and the controls, while the capture controller lives in ServiceEx. onCreate
 * starts the service and builds uiLogger, a messenger whose messages reach receiveObject on the
 * main looper. onStart loops connectService until the service's messenger exists, then sends
 * ACTIVITY_START with uiLogger and this activity; onStop sends ACTIVITY_STOP and drops the
 * preview. The controller drives the screen through UI_CONTROL states and INIT_SURFACE sessions,
 * and pollTask refreshes stats and reconnects once a second. Button presses become ServiceCommand
 * messages sent under the CTRL sender name.
 */
package com.vellevia.camlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellevia.camlib.service.ServiceEx;

import java.net.InetAddress;

import unnamed.ActivityAction;
import unnamed.AnalyticsReporter;
import unnamed.AppEvent;
import unnamed.CameraPrefKey;
import unnamed.ServiceCommand;
import unnamed.CaptureSession;
import unnamed.CaptureSurface;
import unnamed.CaptureSurfaceController;
import unnamed.DebugGate;
import unnamed.DeviceStats;
import unnamed.EffectsDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.FatalDialog;
import unnamed.LayoutIds;
import unnamed.LogEvent;
import unnamed.LogReceiver;
import unnamed.Logger;
import unnamed.MainApp;
import unnamed.MessageThread;
import unnamed.NetUtil;
import unnamed.OptionsMenuDialog;
import unnamed.PrefStore;
import unnamed.ResourceIds;
import unnamed.VideoEncoder;
import unnamed.ViewIds;

/**
 * The main screen: the preview and the start, effects, options and switch-camera controls. Capture
 * runs in ServiceEx; the activity sends it commands through the controller's messenger and gets
 * ActivityAction messages back on the UI thread through its own messenger.
 */
public class CaptureActivity extends Activity implements LogReceiver, View.OnClickListener {
	/** Sender name the controller requires for start/stop to persist the auto-start flag. */
	private static final String CTRL = "CaptureActivityCtrl";
	private static final String TAG = "CaptureActivity";

	private Logger uiLogger;
	/**
	 * Null whenever the activity is stopped or not yet attached, so every send first checks it for
	 * null.
	 */
	private volatile Logger serviceLogger;
	// Before the first session: a capture method not opened, whose pause and resume do nothing.
	private VideoEncoder streamer = new CaptureSurfaceController(null);
	/**
	 * The current preview, or null; initSurface releases the old one first, so at most one exists.
	 */
	private CaptureSurface surface;
	/**
	 * Last streaming state set by showState; it chooses START_STRIMING or STOP_STRIMING and the
	 * button label. States that are neither streaming nor ready keep the previous value.
	 */
	private boolean streaming = false;
	/**
	 * True between onStart and onStop; connectService returns at once while it is false, which
	 * ends the retry loop.
	 */
	private boolean started = false;

	private FrameLayout captureLayout;
	private Button startButton;
	private Button effectsButton;
	private Button optionsButton;
	private Button switchButton;
	private TextView statText;
	private TextView ipText;
	private TextView errorText;
	private TextView waitText;

	/**
	 * Bound to the main looper, so connectTask and pollTask always run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			connectService();
		}
	};

	/**
	 * Once a second: the overload label, the frame rate, and a reconnect when the service's
	 * messenger has ended.
	 */
	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			try {
				String label = DeviceStats.getLabel();
				errorText.setText(label != null ? label : "");
				errorText.setVisibility(label != null ? View.VISIBLE : View.GONE);
				int[] rates = DeviceStats.sampleRates();
				// The third sampled rate is shown after the fps label; the text is blank while
				// there is no preview.
				statText.setText(surface != null ? getString(ResourceIds.fps) + " " + rates[2] : "");
				Logger s = serviceLogger;
				// A messenger that is no longer enabled means the controller has ended, so a fresh
				// connection is attempted.
				if (s != null && !s.isEnabled())
					connectService();
			} catch (Exception e) {
				ErrorLogger.logError(TAG, "poll", e);
			}
			// Reschedules even after an exception, so polling stops only through removeCallbacks
			// in onStop.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainApp) getApplication()).onActivityChanged(true);
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(LayoutIds.activity_main);
			captureLayout = findViewById(ViewIds.mainCaptureLayout);
			startButton = findViewById(ViewIds.mainStart);
			effectsButton = findViewById(ViewIds.mainEffects);
			optionsButton = findViewById(ViewIds.mainOptions);
			switchButton = findViewById(ViewIds.mainSwitch);
			statText = findViewById(ViewIds.mainStatText);
			ipText = findViewById(ViewIds.mainIpText);
			errorText = findViewById(ViewIds.mainErrorText);
			waitText = findViewById(ViewIds.mainWaitText);
			startButton.setOnClickListener(this);
			effectsButton.setOnClickListener(this);
			optionsButton.setOnClickListener(this);
			switchButton.setOnClickListener(this);
			InetAddress address = NetUtil.findLocalAddress();
			// The text stays blank when no local address is found.
			ipText.setText(address != null ? NetUtil.formatHost(address) : "");
			// State 0 shows the wait text and disables Start and the switch until the controller
			// reports a state.
			showState(0);
			// Built on the UI thread, so its messages arrive on the main looper.
			uiLogger = new MessageThread(TAG, this, false).getMessenger();
			// Starts the service early; onStart's connectService retries until the controller
			// exists.
			startService(new Intent(this, ServiceEx.class));
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "onCreate", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set before connectService, which does nothing while it is false.
		started = true;
		connectService();
		// The first poll runs a second after start.
		handler.postDelayed(pollTask, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (surface != null)
			surface.onPrepare();
	}

	@Override
	protected void onPause() {
		if (surface != null)
			surface.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		started = false;
		// Cancels any pending retry and the poll, so neither runs against a stopped activity.
		handler.removeCallbacks(connectTask);
		handler.removeCallbacks(pollTask);
		Logger s = serviceLogger;
		// Cleared before sending, so nothing else goes to the controller after ACTIVITY_STOP.
		serviceLogger = null;
		if (s != null)
			s.logObject(CTRL, ServiceCommand.ACTIVITY_STOP);
		// After this, a new preview comes only through a later INIT_SURFACE.
		releaseSurface();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			if (uiLogger != null)
				uiLogger.logEnd(TAG);
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "onDestroy", e);
		}
		((MainApp) getApplication()).onActivityChanged(false);
		super.onDestroy();
	}

	/**
	 * Attaches to the running controller. Until the service has made one (or after it has ended)
	 * the service is started again and the attempt repeats every 200 ms while the activity is
	 * started.
	 */
	private void connectService() {
		// Removing first keeps at most one retry pending, whatever called this method.
		handler.removeCallbacks(connectTask);
		if (!started)
			return;
		Logger s = ServiceEx.getControllerMessenger();
		// A service not created yet, a controller that failed or shut down, and an ended messenger
		// are all handled alike here: start the service again and retry in 200 ms.
		if (s == null || !s.isEnabled()) {
			serviceLogger = null;
			try {
				startService(new Intent(this, ServiceEx.class));
			} catch (Exception e) {
				ErrorLogger.logError(TAG, "startService", e);
			}
			handler.postDelayed(connectTask, 200);
			return;
		}
		serviceLogger = s;
		// The controller receives both the reply messenger and the activity itself.
		s.logObject(CTRL, ServiceCommand.ACTIVITY_START, uiLogger, this);
	}

	/**
	 * The dialogs pause and resume this around themselves.
	 */
	public VideoEncoder getStreamer() {
		return streamer;
	}

	@Override
	public void onClick(View v) {
		try {
			Logger s = serviceLogger;
			int id = v.getId();
			if (id == ViewIds.mainStart) {
				AnalyticsReporter.sendEventObject(AppEvent.CAPTURE_CLICK);
				// Without a connection the click is only reported to analytics.
				if (s != null)
					s.logObject(CTRL, streaming ? ServiceCommand.STOP_STRIMING : ServiceCommand.START_STRIMING);
			} else if (id == ViewIds.mainOptions) {
				OptionsMenuDialog.show(this, s);
			} else if (id == ViewIds.mainEffects) {
				EffectsDialog.show(this, s, null);
			} else if (id == ViewIds.mainSwitch) {
				// The next camera, wrapping round; START reopens the session with it.
				PrefStore prefs = MainApp.getPrefs();
				int n = prefs.getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS);
				// Does nothing with fewer than two cameras or without a connection.
				if (n >= 2 && s != null) {
					// Example: n = 3 and active camera 2 give (2 + 1) % 3 = 0; an unset active
					// camera counts as 0, so it becomes 1.
					prefs.putInt(CameraPrefKey.CAMERA_ACTIVE_CAMERA, (prefs.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0) + 1) % n);
					s.logObject(CTRL, ServiceCommand.START);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "onClick", e);
		}
	}

	@Override
	public void receiveObject(String from, Object event, Object... args) {
		// Runs on the main looper because uiLogger was built there, so views can be changed
		// directly; UI_CONTROL carries an Integer state and INIT_SURFACE a CaptureSession.
		switch ((ActivityAction) event) {
			case UI_CONTROL:
				showState((Integer) args[0]);
				break;
			case INIT_SURFACE:
				initSurface((CaptureSession) args[0]);
				break;
			case SHOW_CRITICAL_ERROR:
				ErrorDialog.showError(this, serviceLogger, args);
				break;
			case SHOW_FATAL_MSG:
				FatalDialog.show(this, String.valueOf(args[0]));
				break;
		}
	}

	@Override
	public void receiveEvent(String from, LogEvent event, Object... args) {
		if (event == LogEvent.MSG_DEF_CRITICAL_ERROR)
			ErrorLogger.logError(TAG, "ui " + from, args.length > 1 && args[1] instanceof Throwable ? (Throwable) args[1] : null);
	}

	/**
	 * 1 preparing and 9 waiting on a menu show the wait text with Start disabled; 2 (18 from the
	 * network handler) is streaming, Start reads Stop; 4 (20) is ready; 17 is a critical error.
	 */
	private void showState(int state) {
		// State 0, shown from onCreate, also counts as waiting.
		boolean wait = state == 0 || state == 1 || state == 9;
		// Example: 18 sets streaming and enables Start labelled Stop; 9 keeps streaming as it was
		// and disables Start.
		if (state == 2 || state == 18)
			streaming = true;
		else if (state == 4 || state == 20 || state == 17)
			streaming = false;
		startButton.setEnabled(state == 2 || state == 18 || state == 4 || state == 20);
		startButton.setText(streaming ? ResourceIds.stop : ResourceIds.start);
		waitText.setVisibility(wait ? View.VISIBLE : View.GONE);
		PrefStore prefs = MainApp.getPrefs();
		// Prefs can be null before the app state exists, and then the switch is hidden.
		boolean cameras = prefs != null && prefs.getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS) >= 2;
		switchButton.setVisibility(cameras ? View.VISIBLE : View.GONE);
		// Enabled in every state except the waiting ones and 17, so it also works while streaming.
		switchButton.setEnabled(!wait && state != 17);
	}

	/**
	 * Replaces the preview with the session's. The size is the container's in real pixels, or the
	 * screen's before the first layout.
	 */
	private void initSurface(CaptureSession session) {
		// The old preview is detached and its views removed before the new one is added.
		releaseSurface();
		int w = captureLayout.getWidth();
		int h = captureLayout.getHeight();
		// Before the first layout the container reports 0, so the full display size is used
		// instead, for example 1080 by 2340 pixels on such a screen.
		if (w <= 0 || h <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		surface = session.createSurface(this, captureLayout, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
		VideoEncoder encoder = session.getVideoEncoder();
		// A session without an encoder keeps the previous streamer, so the dialogs always have one
		// to pause and resume.
		if (encoder != null)
			streamer = encoder;
	}

	private void releaseSurface() {
		try {
			if (surface != null)
				surface.onDetach();
			surface = null;
			captureLayout.removeAllViews();
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "releaseSurface", e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DebugGate sees touches first; the default handling gets only those it does not consume.
		return DebugGate.handleTouch(this, event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are reported to DebugGate but still get the normal handling, since the
		// result of super is returned.
		DebugGate.onVolumeKeyDown(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DebugGate.onVolumeKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}
}
