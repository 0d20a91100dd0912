/*
 * Drives the app from tests the same way StartApp does, but waits on conditions instead of fixed
 * times. waitFor is the pacing step: it advances the main looper and then checks, and every other
 * helper relies on it. launch must come first, because previewReady and the screen helpers read
 * act. close undoes launch and still works when launch never ran. The dialog helpers look only at
 * ShadowDialog's latest dialog, and only while it is showing.
 */
package unnamed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellevia.camlib.service.ServiceEx;
import com.vellevia.camlib.ui.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubs.devices.Devices;

/**
 * The app as the README start runs it under Robolectric (device stand-ins, capture method 1,
 * ServiceEx, CaptureActivity), and a user's steps on its screen and dialogs, for the tests.
 */
class AppHost {
	ServiceController<ServiceEx> service;
	ActivityController<CaptureActivity> controller;
	CaptureActivity act;
	/**
	 * The SurfaceView handled last, so a later previewReady waits for a replacement rather than
	 * accepting the old one.
	 */
	private SurfaceView lastSurface;
	/**
	 * Threads alive when the host is built; close waits only for MsgThread threads that are not in
	 * this set.
	 */
	private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

	/** Launches with capture method 1 and waits for the ready state (Start enabled). */
	AppHost launch(int cameras) {
		Devices.install(cameras);
		Devices.startFeeding();
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putInt(VideoPref.VIDEO_CAPTURE_METHOD.toString(), 1).commit();
		service = Robolectric.buildService(ServiceEx.class).create();
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		act = controller.get();
		previewReady();
		return this;
	}

	/**
	 * Waits for a new preview view, tells it its surface exists as the system would, and waits
	 * for the ready state (Start enabled).
	 */
	void previewReady() {
		// A one-element array lets the lambda hand back the view it found.
		SurfaceView[] view = new SurfaceView[1];
		waitFor(() -> (view[0] = surfaceView(act.findViewById(ViewIds.mainCaptureLayout))) != null && view[0] != lastSurface);
		lastSurface = view[0];
		for (SurfaceHolder.Callback cb : shadowOf(view[0]).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view[0].getHolder());
			cb.surfaceChanged(view[0].getHolder(), PixelFormat.OPAQUE, 640, 480);
		}
		waitFor(() -> act.findViewById(ViewIds.mainStart).isEnabled());
	}

	static SurfaceView surfaceView(View root) {
		if (root instanceof SurfaceView)
			return (SurfaceView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			SurfaceView v = surfaceView(((ViewGroup) root).getChildAt(i));
			if (v != null)
				return v;
		}
		return null;
	}

	void close() {
		Devices.stopFeeding();
		// Null when the test built no activity or service, as when launch was not called.
		if (controller != null)
			controller.pause().stop().destroy();
		if (service != null)
			service.destroy();
		// The message threads (controller, renderer) that the app started end before the next test opens a camera.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("MsgThread") && !threadsBefore.contains(t)));
	}

	static void waitFor(BooleanSupplier condition) {
		// 30 s real-time limit; each round advances the main looper 50 ms, checks, then sleeps 20
		// ms, so even a condition already true passes through one idle.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static List<View> views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static List<View> dialogViews() {
		Dialog d = ShadowDialog.getLatestDialog();
		// No dialog, or a dismissed one, gives an empty list, so callers keep waiting.
		return d == null || !d.isShowing() ? new ArrayList<View>() : views(d.getWindow().getDecorView(), new ArrayList<View>());
	}

	/** Waits for a shown view of the latest dialog whose text starts with text. */
	static View find(String text) {
		View[] found = new View[1];
		waitFor(() -> {
			// The loop does not stop at a match, so the last matching view in tree order wins;
			// once set, found stays set across rounds.
			for (View v : dialogViews())
				if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text))
					found[0] = v;
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the view with this text (a check box or switch toggles), or its clickable parent. */
	static void click(String text) {
		View v = find(text);
		// Climbs to the first ancestor with a click listener or the first CompoundButton, counting
		// the text view itself.
		while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton))
			v = (View) v.getParent();
		v.performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<EditText> edits() {
		// Waits until the latest shown dialog holds at least one EditText; the list is in tree
		// order.
		waitFor(() -> dialogViews().stream().anyMatch(v -> v instanceof EditText));
		List<EditText> out = new ArrayList<>();
		for (View v : dialogViews())
			if (v instanceof EditText)
				out.add((EditText) v);
		return out;
	}

	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
