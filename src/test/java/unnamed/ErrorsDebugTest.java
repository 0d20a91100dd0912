package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.vellevia.camlib.ui.debug.DebugActivity;
import com.vellevia.camlib.ui.debug.DebugEventsActivity;
import com.vellevia.camlib.ui.debug.DebugLogcatActivity;
import com.vellevia.camlib.ui.debug.DebugPreferencesActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Error and fatal dialogs, messages to the developer, the debug screens and analytics hits. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsDebugTest {
	private MainApp app;
	private Activity activity;
	private final List<Object> received = new ArrayList<>();
	private static volatile Intent mailAtExit;

	/** The dialogs and debug buttons end the process; here System.exit throws instead. */
	@BeforeClass
	public static void blockExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) {
				mailAtExit = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	@Before
	public void setUp() {
		Tracker.hits.clear();
		app = (MainApp) RuntimeEnvironment.getApplication();
		app.onActivityChanged(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		MessageThread.logLines = null;
		app.onActivityChanged(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Logger recordingLogger(String name) throws Exception {
		return new MessageThread(name, new LogReceiver() {
			@Override public void receiveObject(String from, Object event, Object... obj) { received.add(event); }
			@Override public void receiveEvent(String from, LogEvent event, Object... obj) { received.add(event); }
		}, false).getMessenger();
	}

	private static AlertDialog shownDialog() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		try {
			idle();
		} catch (SecurityException exit) {
		}
	}

	private List<String> actions() {
		List<String> actions = new ArrayList<>();
		for (Map<String, String> hit : Tracker.hits)
			actions.add(hit.get("action"));
		return actions;
	}

	@Test
	public void errorDialogShowsTextTriesAgainAndSendsErrors() throws Exception {
		ErrorDialog.showError(activity, recordingLogger("Ctrl"), "Camera", "open failed", new RuntimeException("busy"));
		AlertDialog dialog = shownDialog();
		assertEquals("Camera: open failed\r\njava.lang.RuntimeException: busy", text(dialog, ViewIds.errorTextView));
		assertTrue(actions().contains("ERROR_DLG"));

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ServiceCommand.START, received.get(received.size() - 1));

		// A long text (a 401 carries the request URL and JSON body) scrolls; Send stays visible.
		String body = String.join("\n", Collections.nCopies(80, "  \"message\": \"Invalid Credentials\","));
		ErrorDialog.showError(activity, recordingLogger("Ctrl"), "Camera", "open failed", new IOException(body));
		View send = shownDialog().findViewById(ViewIds.errorSendErrors);
		Rect shown = new Rect();
		assertTrue(send.getGlobalVisibleRect(shown) && shown.height() == send.getHeight());
		send.performClick();
		assertTrue(text(shownDialog(), ViewIds.dialogSendMsgText).startsWith("Camera: open failed\r\njava.io.IOException"));
		// Send: the error mail is handed to the mail app before the app exits.
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Intent.ACTION_SENDTO, mailAtExit.getAction());
	}

	@Test
	public void fatalDialogOnlyExits() {
		FatalDialog.show(activity, "CameraTools");
		AlertDialog dialog = shownDialog();
		assertTrue(text(dialog, ViewIds.errorTextView).endsWith(activity.getString(ResourceIds.bad_camera)));
		assertEquals(View.GONE, dialog.findViewById(ViewIds.errorSendErrors).getVisibility());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Another sender's tag is shown as the cause.
		FatalDialog.show(activity, "EncoderProbe");
		assertTrue(text(shownDialog(), ViewIds.errorTextView).endsWith(" EncoderProbe"));
	}

	@Test
	public void aboutShowsVersion() {
		new AboutDialog().attach(null, "OptionsAbout", ResourceIds.about, activity);
		assertEquals("1.0", text(shownDialog(), ViewIds.dialogOptionsAboutVersion));
	}

	@Test
	public void sendHandsMailToHost() throws Exception {
		SendMessageDialog.newInstance(activity, "hello");
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("hello\r\n\r\n----\r\n"));
	}

	@Test
	public void debugOnCommandSetsCoreDebug() {
		SendMessageDialog.newInstance(activity, "Debug On");
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(MainApp.getPrefs().getBoolean(PrefKey.CORE_DEBUG));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Taps after a pause, as the first of a series. */
	private int tap(int times) throws Exception {
		Field tapTime = DebugGate.class.getDeclaredField("mTapTime");
		tapTime.setAccessible(true);
		if (times > 1)
			tapTime.setLong(null, 0);
		int opened = 0;
		for (int i = 0; i < times; i++)
			if (DebugGate.handleTouch(activity, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)))
				opened++;
		return opened;
	}

	@Test
	public void debugGateOpensDebugActivity() throws Exception {
		// Debug off: eleven quick taps open nothing until volume up is held.
		assertEquals(0, tap(11));
		DebugGate.onVolumeKeyDown(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(1, tap(1));
		DebugGate.onVolumeKeyUp(KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(MainApp.getPrefs().getBoolean(PrefKey.CORE_DEBUG));
		assertEquals(DebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Debug on: the third quick tap opens it.
		assertEquals(0, tap(2));
		assertEquals(1, tap(1));

		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		debug.findViewById(ViewIds.debugLogcat).performClick();
		assertEquals(DebugLogcatActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eventsShowMessageLogAndGrow() throws Exception {
		MainApp.debugEnabled = true;
		Logger logger = recordingLogger("Ctrl");
		logger.logObject("Ui", ServiceCommand.START);
		idle();
		DebugEventsActivity events = Robolectric.buildActivity(DebugEventsActivity.class).setup().get();
		TextView log = DebugEventsActivity.getLogView(events);
		assertEquals("Ui --> Ctrl:START\r\n", log.getText().toString());
		logger.logObject("Ui", ServiceCommand.STOP_STRIMING);
		idle();
		assertEquals("Ui --> Ctrl:START\r\nUi --> Ctrl:STOP_STRIMING\r\n", log.getText().toString());
	}

	@Test
	public void logcatClearEmptiesView() {
		ActivityController<DebugLogcatActivity> controller = Robolectric.buildActivity(DebugLogcatActivity.class).setup();
		DebugLogcatActivity logcat = controller.get();
		TextView text = logcat.findViewById(ViewIds.debugLogCatText);
		text.setText("E/Camera: old");
		logcat.findViewById(ViewIds.debugLogCatClear).performClick();
		assertEquals("", text.getText().toString());
		controller.destroy();
		assertFalse(DebugLogcatActivity.isRunning(logcat));
	}

	@Test
	public void preferencesListedAndCleared() {
		MainApp.getPrefs().putInt(PrefKey.CORE_START_COUNT, 7);
		DebugPreferencesActivity prefs = Robolectric.buildActivity(DebugPreferencesActivity.class).setup().get();
		assertTrue(((TextView) prefs.findViewById(ViewIds.debugPreferencesText)).getText().toString().contains("CORE_START_COUNT = 7\n"));
		prefs.findViewById(ViewIds.debugPreferencesClear).performClick();
		assertTrue(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(prefs.isFinishing());
	}

	@Test
	public void appStartAndEndSendHits() {
		assertTrue(actions().contains("APP_START"));
		app.onActivityChanged(false);
		assertEquals("APP_END", actions().get(actions().size() - 1));
		assertEquals("MAIN", Tracker.hits.get(Tracker.hits.size() - 1).get("category"));
		app.onActivityChanged(true);
	}

	@Test
	public void errorTextFormatting() {
		Exception cause = new RuntimeException("open", new IOException("denied"));
		assertEquals("Cam: failed\r\njava.lang.RuntimeException: open\r\nCaused by: java.io.IOException: denied",
				DeveloperMessage.formatErrorObjects(new Object[]{"Cam", "failed", cause}));
		assertEquals("failed", DeveloperMessage.formatErrorObjects(new Object[]{null, "failed", null}));
		assertEquals("", DeveloperMessage.formatErrorObjects(new Object[0]));
	}

	@Test
	public void errorsAreCountedByMaskedText() {
		ErrorLogger.logError("Cam", "fail at 0x1f id 42");
		ErrorLogger.logError("Cam", "fail at 0xa0b3 id 17");
		String key = "ERROR_1.0_Cam_fail at 0x?? id ??";
		assertEquals(2, MainApp.getPrefs().getInt(key));
		assertEquals(key, MainApp.getPrefs().getString(PrefKey.CORE_LAST_ERROR));

		DeveloperMessage.sendErrorReport(app, new Object[]{"Cam", "lost 3", null}, false);
		assertEquals(1, MainApp.getPrefs().getInt("CRITICAL_1.0_Report_Cam lost ?"));
		assertTrue(actions().contains("ERROR_REPORT"));
	}
}
