package com.vellevia.ytcamera;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellevia.camlib.service.ServiceEx;
import com.vellevia.camlib.ui.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.devices.Devices;
import stubs.youtube.YouTubeStandIn;
import unnamed.EventApi;
import unnamed.ViewIds;
import unnamed.VideoPref;

/**
 * The host's part of the README start (no test): starts the stand-ins (YouTube API and ingest, a
 * signed-in Google account, two cameras, encoders, microphone), builds App, starts ServiceEx,
 * launches CaptureActivity, feeds frames, runs the loopers for a few seconds, prints what the
 * main screen shows and writes its screenshot to target/screenshot-main.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		YouTubeStandIn youTube = new YouTubeStandIn("start-token", new File("target/standin"));
		EventApi.setRootUrl(youTube.start());
		Account account = new Account("user@example.com", "com.google");
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(account);
		accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/youtube", "start-token");
		Devices.install(2);
		Devices.startFeeding();
		// Capture method 1 (data_buffer), as chosen in Options: no GPU renders here.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putInt(VideoPref.VIDEO_CAPTURE_METHOD.toString(), 1).commit();
		System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName());
		Robolectric.buildService(ServiceEx.class).create();
		System.out.println("ServiceEx started");
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		System.out.println("CaptureActivity started");
		SurfaceView preview = null;
		// Up to 100 rounds of 100 ms looper time (about 5 s of real sleep); stops as soon as a
		// SurfaceView shows up under the capture layout, and preview stays null if none does.
		for (int i = 0; i < 100 && preview == null; i++) {
			run(100);
			preview = find(activity.findViewById(ViewIds.mainCaptureLayout), SurfaceView.class);
		}
		System.out.println("Preview in the main screen: " + (preview != null));
		if (preview != null) {
			// The display tells the preview its surface exists, as a device would.
			for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(preview.getHolder());
				cb.surfaceChanged(preview.getHolder(), PixelFormat.OPAQUE, 640, 480);
			}
		}
		// Three more seconds of looper time let the app reach its ready or waiting state before
		// the screen is read.
		for (int i = 0; i < 30; i++)
			run(100);
		// Only log lines carrying the activity's message marker are printed.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.contains("--> CaptureActivity:"))
				System.out.println("message: " + item.msg);
		View start = activity.findViewById(ViewIds.mainStart);
		System.out.println("UI state: " + (start.isEnabled() ? "ready, Start enabled" : "waiting, Start disabled"));
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// A view not yet laid out can report zero width or height, which Bitmap.createBitmap
		// rejects, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File("target/screenshot-main.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
		Devices.stopFeeding();
		youTube.close();
	}

	/**
	 * Advances the main looper by ms of simulated time, running whatever is due, then sleeps half
	 * as long in real time for background threads.
	 */
	private static void run(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(ms / 2);
	}

	/**
	 * Depth-first, parent before children; returns the first view of the type, v itself included,
	 * or null.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Each shown text view with its text and, for a control, whether it is enabled. */
	private static void print(View v) {
		// An invisible or gone view hides its whole subtree, so nothing under it is printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println("screen: " + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"" + (v.isClickable() ? (v.isEnabled() ? " enabled" : " disabled") : ""));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i));
	}
}
