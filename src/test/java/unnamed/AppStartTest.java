/*
 * Checks the main screen and its dialogs through AppHost, which most tests launch with one or two
 * cameras and which tearDown always closes. Dialogs are found as fragments tagged "Dialog." plus a
 * name. Their rows are driven through the adapter or the seek bar listener directly rather than by
 * touch. Most option tests check two things: the preference stored by the choice, and that the
 * activity's streamer object is replaced afterwards, which is how a capture restart shows.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppHost.str;
import static unnamed.AppHost.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.vellevia.camlib.service.ServiceEx;
import com.vellevia.camlib.ui.CaptureActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubs.devices.Devices;


/**
 * The app started as the README start does (App, ServiceEx, CaptureActivity, camera frames, loopers),
 * the main screen's branches, and the option and effect dialog trees as the main screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final AppHost host = new AppHost();
	private CaptureActivity act;

	private void launch(int cameras) {
		act = host.launch(cameras).act;
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so cameras, threads and feeding stop before
		// the next test.
		host.close();
	}

	private Button button(int id) {
		return (Button) act.findViewById(id);
	}

	private <T extends BaseDialog> T dialog(String tag) {
		// Waits for the fragment, then idles the looper once more so its views exist before the
		// caller reads them; the cast to T is unchecked.
		waitFor(() -> act.getFragmentManager().findFragmentByTag("Dialog." + tag) != null);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) act.getFragmentManager().findFragmentByTag("Dialog." + tag);
	}

	/** The first view below root that shows this text. */
	private static TextView find(View root, String text) {
		// Matches the whole text, unlike AppHost.find, which matches a prefix; searches parent
		// before children.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	private static void clickListRow(BaseDialog d, String text) {
		ListView list = (ListView) d.contentView.findViewById(ViewIds.dialogOptionsListView);
		// Clicks every row whose adapter item equals text, each with a freshly built row view
		// rather than the one on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(list.getAdapter().getItem(i)))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static View row(BaseDialog d, int position) {
		ListView list = (ListView) d.contentView.findViewById(ViewIds.dialogOptionsListView);
		// Builds a new row view from the adapter, not the one the list shows.
		return list.getAdapter().getView(position, null, list);
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void seek(OptionsDialog d, int progress) {
		SeekBar bar = (SeekBar) d.container.findViewById(ViewIds.dialogOptionsSeekbar);
		bar.setProgress(progress);
		// SeekBar.setProgress does not call onStopTrackingTouch, so the test calls it to make the
		// dialog act as it would after a real drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void appStartShowsPreviewAndReadyStart() {
		launch(1);
		ViewGroup preview = (ViewGroup) act.findViewById(ViewIds.mainCaptureLayout);
		assertTrue(preview.getChildCount() > 0);
		assertEquals("Start", button(ViewIds.mainStart).getText().toString());
		assertEquals(View.GONE, act.findViewById(ViewIds.mainWaitText).getVisibility());
		// The overload text the publish sets shows on the screen.
		DeviceStats.setLabel(str(ResourceIds.network_overload));
		waitFor(() -> str(ResourceIds.network_overload).contentEquals(((TextView) act.findViewById(ViewIds.mainErrorText)).getText()));
		// Leaving and coming back destroys the preview's surface and makes a new one: the camera previews into it.
		SurfaceView view = AppHost.surfaceView(preview);
		((SurfaceHolder.Callback) view).surfaceDestroyed(view.getHolder());
		// The new holder comes from an unrelated SurfaceView. Passing it to surfaceChanged after
		// surfaceDestroyed recreates the surface, and the test waits until the camera previews
		// into exactly that holder.
		SurfaceHolder next = new SurfaceView(act).getHolder();
		((SurfaceHolder.Callback) view).surfaceChanged(next, PixelFormat.OPAQUE, 640, 480);
		waitFor(() -> shadowOf(Devices.openCamera()).getPreviewDisplay() == next);
	}

	@Test
	public void lastOfTwoServicesEndsTheApp() {
		// No launch here, so tearDown's close finds no controller or service in the host and only
		// waits for threads.
		ServiceController<ServiceEx> first = Robolectric.buildService(ServiceEx.class).create();
		ServiceController<ServiceEx> second = Robolectric.buildService(ServiceEx.class).create();
		first.destroy();
		second.destroy();
		assertNull(MainApp.getPrefs());
	}

	@Test
	public void uiStatesSetTheControls() {
		// Built without launch, so this test installs and feeds no cameras; the controller is kept
		// in the host so tearDown destroys the activity.
		host.controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		act = host.controller.get();
		Button start = button(ViewIds.mainStart);
		View wait = act.findViewById(ViewIds.mainWaitText);
		// state, Start enabled, wait text shown, Start reads Stop (a menu over streaming keeps Stop)
		int[][] cases = { { 1, 0, 1, 0 }, { 2, 1, 0, 1 }, { 9, 0, 1, 1 }, { 20, 1, 0, 0 }, { 18, 1, 0, 1 }, { 17, 0, 0, 0 }, { 4, 1, 0, 0 } };
		// Each row sends one UI_CONTROL state straight to the activity; for example {9, 0, 1, 1}
		// expects Start disabled, the wait text shown and the button reading Stop.
		for (int[] c : cases) {
			act.receiveObject("CaptureService", ActivityAction.UI_CONTROL, c[0]);
			assertEquals("state " + c[0], c[1] == 1, start.isEnabled());
			assertEquals("state " + c[0], c[2] == 1 ? View.VISIBLE : View.GONE, wait.getVisibility());
			assertEquals("state " + c[0], c[3] == 1 ? "Stop" : "Start", start.getText().toString());
		}
	}

	@Test
	public void switchCameraSelectsNextCameraAndReopens() {
		launch(2);
		Button sw = button(ViewIds.mainSwitch);
		assertEquals(View.VISIBLE, sw.getVisibility());
		Object before = act.getStreamer();
		sw.performClick();
		assertEquals(1, MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_ACTIVE_CAMERA));
		// Waits for the restarted session's new preview view and gives it a surface; only then is
		// the new streamer in place.
		host.previewReady();
		assertNotSame(before, act.getStreamer());
		// With two cameras the second click wraps back to camera 0, after the restart from the
		// first click has reached the ready state.
		sw.performClick();
		assertEquals(0, MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_ACTIVE_CAMERA));
	}

	@Test
	public void criticalErrorShowsTryAgainWhichRestarts() {
		launch(1);
		// A critical exception sent through the controller's messenger must bring up the error
		// dialog and disable Start.
		ServiceEx.getControllerMessenger().logCriticalException("Test", "broken", null);
		ErrorDialog error = dialog("ErrorDlg");
		assertFalse(button(ViewIds.mainStart).isEnabled());
		Button tryAgain = ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(str(ResourceIds.try_again), tryAgain.getText().toString());
		tryAgain.performClick();
		// Try again restarts capture: a new preview view must appear, and Start must become
		// enabled again.
		host.previewReady();
	}

	@Test
	public void videoOptionsStoreBitrateKeyframeAndAspectRatio() {
		launch(1);
		CaptureSettings.fixedResolutions = null;
		button(ViewIds.mainOptions).performClick();
		clickListRow(dialog("DialogOptions"), str(ResourceIds.video));
		BaseDialog video = dialog("OptionsVideo");

		clickListRow(video, str(ResourceIds.keyframe));
		KeyframeIntervalDialog key = dialog("OptionsVideoKeyframe");
		// The keyframe dialog's first child is the seek bar row holding the start, centre and end
		// labels.
		View row = key.container.getChildAt(0);
		assertEquals("0 sec|2 sec|10 sec", label(row, ViewIds.dialogOptionsSeekbarTextViewStart) + "|"
				+ label(row, ViewIds.dialogOptionsSeekbarTextViewCenter) + "|" + label(row, ViewIds.dialogOptionsSeekbarTextViewEnd));
		seek(key, 4);
		assertEquals(4, MainApp.getPrefs().getInt(VideoPref.VIDEO_KEYFRAME_INTERVAL));
		assertEquals("4 sec", label(row, ViewIds.dialogOptionsSeekbarTextViewCenter));
		key.dismiss();

		clickListRow(video, str(ResourceIds.bitrate));
		VideoBitrateDialog bitrate = dialog("OptionsVideoBitrate");
		EditText edit = (EditText) bitrate.container.findViewById(ViewIds.dialogOptionsItemExEditEdit);
		assertEquals("", edit.getText().toString());
		edit.setText("2500");
		Object before = act.getStreamer();
		// The value is read from the edit box when the dialog is dismissed. The idle runs that
		// work, and the stored 2500 must then be followed by a new streamer.
		bitrate.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2500, MainApp.getPrefs().getInt(VideoPref.VIDEO_BITRATE));
		waitFor(() -> act.getStreamer() != before);

		clickListRow(video, str(ResourceIds.aspect_ratio));
		VideoResolutionDialog ratio = dialog("OptionsVideoAspectRatio");
		// Clicks the TextView showing 4x3 directly; the value stored for that choice is 2.
		find(ratio.container, "4x3").performClick();
		assertEquals(2, MainApp.getPrefs().getInt(VideoPref.VIDEO_ASPECT_RATIO));
	}

	/** The open camera's parameters. */
	private static Camera.Parameters camera() {
		return Devices.openCamera().getParameters();
	}

	@Test
	public void pickerChoiceAndAudioSwitchAreStoredAndRestartCapture() {
		launch(1);
		button(ViewIds.mainOptions).performClick();
		BaseDialog options = dialog("DialogOptions");
		clickListRow(options, str(ResourceIds.video));
		// Resolution lists the camera's sizes; the restarted session's camera and encoder take the choice.
		clickListRow(dialog("OptionsVideo"), str(ResourceIds.resolution));
		BaseDialog sizes = dialog("OptionsVideoResolution");
		// Read by reflection from the service's private field; its session field is read again on
		// each pass because a restart replaces the session.
		CaptureController controller = ReflectionHelpers.getField(host.service.get(), "controller");
		// Row 0 is 320x240 and row 1 is 640x480; each choice is clicked through the first child of
		// the row's FrameLayout.
		for (String size : new String[] { "320x240", "640x480" }) {
			Object old = act.getStreamer();
			((FrameLayout) row(sizes, size.startsWith("320") ? 0 : 1)).getChildAt(0).performClick();
			assertEquals(size, MainApp.getPrefs().getString(VideoPref.VIDEO_ACTIVE_RESOLUTION));
			// Both the streamer and the open camera's preview size must have changed before the
			// encoder is checked.
			waitFor(() -> act.getStreamer() != old && size.equals(camera().getPreviewSize().width + "x" + camera().getPreviewSize().height));
			// The codec is taken from the session in place after the restart, and its input width
			// must match the chosen size.
			BitrateCalculator codec = ReflectionHelpers.getField(controller.session, "codec");
			assertEquals(size.startsWith("320") ? 320 : 640, codec.getCodec().getInputFormat().getInteger(MediaFormat.KEY_WIDTH));
		}
		clickListRow(dialog("OptionsVideo"), str(ResourceIds.quality));
		Object before = act.getStreamer();
		((FrameLayout) row(dialog("OptionsVideoQuality"), 0)).getChildAt(0).performClick();
		assertEquals(0, MainApp.getPrefs().getInt(VideoPref.VIDEO_QUALITY));
		waitFor(() -> act.getStreamer() != before);

		// The options dialog found earlier is still open under the video dialogs, so its audio row
		// can be clicked.
		clickListRow(options, str(ResourceIds.audio));
		Object restarted = act.getStreamer();
		((Switch) row(dialog("OptionsAudio"), 0).findViewById(ViewIds.dialogOptionsItemSwitch)).setChecked(false);
		// Unchecking the switch in a freshly built row fires its listener, which stores false;
		// true is the default when nothing is stored.
		assertFalse(MainApp.getPrefs().getBooleanDefault(AudioPref.AUDIO_ENABLED, true));
		waitFor(() -> act.getStreamer() != restarted);
	}

	@Test
	public void effectsStoreZoomAndWhiteBalanceAndReset() {
		launch(1);
		PrefStore prefs = MainApp.getPrefs();
		// Camera 0's supported zooms, maximum zoom and white balances are written straight into
		// the preferences before the effects dialog opens, so the dialogs build their lists from
		// them.
		prefs.putString("CAMERA_0_SUPPORT_ZOOMS", "100,10,20").putInt("CAMERA_0_SUPPORT_MAX_ZOOM", 2)
				.putString("CAMERA_0_SUPPORT_WHITE_BALANCE", "auto;daylight");
		button(ViewIds.mainEffects).performClick();
		EffectsDialog effects = dialog("DialogEffects");
		// The first child of the effects list opens the camera effects dialog.
		effects.container.getChildAt(0).performClick();
		OptionsDialog camera = dialog("DialogCameraEffects");

		((View) find(camera.container, str(ResourceIds.zoom)).getParent()).performClick();
		ZoomDialog zoom = dialog("DialogZoom");
		View row = zoom.container.getChildAt(0);
		assertEquals("0%|0%|30%", label(row, ViewIds.dialogOptionsSeekbarTextViewStart) + "|"
				+ label(row, ViewIds.dialogOptionsSeekbarTextViewCenter) + "|" + label(row, ViewIds.dialogOptionsSeekbarTextViewEnd));
		seek(zoom, 50);
		assertEquals(50, prefs.getInt("CAMERA_0_ZOOM"));
		assertEquals("10%", label(row, ViewIds.dialogOptionsSeekbarTextViewCenter));
		// The camera's zoom is applied later than the preference, so it is polled.
		waitFor(() -> camera().getZoom() == 1);
		zoom.dismiss();

		((View) find(camera.container, str(ResourceIds.white_balance)).getParent()).performClick();
		CameraMiscDialog misc = dialog("DialogCameraMisc");
		find(misc.container, "Daylight").performClick();
		assertEquals("daylight", prefs.getString("CAMERA_0_WHITE_BALANCE"));
		waitFor(() -> "daylight".equals(camera().getWhiteBalance()));
		misc.dismiss();
		camera.dismiss();

		// Lets the dismissals run before reset is clicked in the effects dialog, which stays open.
		shadowOf(Looper.getMainLooper()).idle();
		find(effects.container, str(ResourceIds.reset)).performClick();
		waitFor(() -> prefs.getInt("CAMERA_0_ZOOM") == -1 && prefs.getString("CAMERA_0_WHITE_BALANCE") == null);
		// The camera is reopened with its defaults.
		waitFor(() -> camera().getZoom() == 0 && camera().getWhiteBalance() == null);
	}
}
