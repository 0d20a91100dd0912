package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppHost.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.gson.JsonObject;
import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.youtube.YouTubeStandIn;

/**
 * YouTube live events through the menus, tasks and EventApi against the local API stand-in, with
 * sign-in through Robolectric's AccountManager.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by the log receiver as the event's text followed by its argument list; an event
	 * SEND_UI_STATE logged with 20 becomes "SEND_UI_STATE[20]".
	 */
	private final List<String> messages = new ArrayList<>();
	private Application app;
	private Account account;
	private YouTubeStandIn yt;
	private CaptureActivity act;
	private Logger logger;
	private NetworkManager nm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = new Account("me@example.com", "com.google");
		shadowOf(AccountManager.get(app)).addAccount(account);
		AccountManager.get(app).setAuthToken(account, AuthManager.TOKEN_TYPE, "tok");
		yt = new YouTubeStandIn("tok", tmp.newFolder());
		EventApi.setRootUrl(yt.start());
		MainApp.putMiscObject("RootDialog", null);
		act = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Both receiver methods record the same text, so got() matches objects and LogEvents
		// alike.
		logger = new MessageThread("test", new LogReceiver() {
			public void receiveObject(String name, Object event, Object... obj) {
				messages.add(event + Arrays.toString(obj));
			}

			public void receiveEvent(String name, LogEvent event, Object... obj) {
				messages.add(event + Arrays.toString(obj));
			}
		}, false).getMessenger();
		nm = new NetworkManager();
		nm.setLogger(logger);
	}

	@After
	public void tearDown() {
		AuthManager.signOut();
		yt.close();
		EventApi.setRootUrl(YouTube.DEFAULT_ROOT_URL);
	}

	/**
	 * Matches by substring over everything logged since setUp, so a message from an earlier step
	 * also satisfies a later wait.
	 */
	private boolean got(String message) {
		synchronized (messages) {
			for (String m : messages)
				if (m.contains(message))
					return true;
		}
		return false;
	}

	/** Main menu, events list, then the event menu of the row titled title. */
	private void openEvent(String title) {
		LiveEventDialogs.showMainMenu(nm, act, logger, logger);
		click(str(R.string.live_events_list));
		click(title);
	}

	/**
	 * Creates the broadcast through EventApi, bypassing the dialogs, after applyDefaults fills in
	 * the start time and description. The tests then read ev.videoId, streamHost and streamName
	 * from the event it returns.
	 */
	private LiveEvent created(String title) throws Exception {
		LiveEvent ev = new LiveEvent();
		ev.title = title;
		ev.applyDefaults();
		EventApi.createBroadcast("tok", ev);
		return ev;
	}

	private static String status(JsonObject b) {
		return b.getAsJsonObject("status").get("lifeCycleStatus").getAsString();
	}

	@Test
	public void newEventCreatesBroadcastBoundToStream() {
		LiveEventDialogs.showMainMenu(nm, act, logger, logger);
		click(str(R.string.new_live_event));
		// The form's first text field is the title and the second is the description.
		List<EditText> edits = edits();
		edits.get(0).setText("My show");
		edits.get(1).setText("Hello");
		click(str(R.string.unlisted));
		ok();
		waitFor(() -> got("SEND_UI_STATE[20]"));

		JsonObject b = yt.broadcast(yt.broadcastIds().get(0));
		assertEquals("My show", b.getAsJsonObject("snippet").get("title").getAsString());
		// The typed description is stored with "\r\n" and LiveEvent.createdBySuffix appended.
		assertEquals("Hello\r\n" + LiveEvent.createdBySuffix, b.getAsJsonObject("snippet").get("description").getAsString());
		assertEquals("unlisted", b.getAsJsonObject("status").get("privacyStatus").getAsString());
		JsonObject stream = yt.stream(b.getAsJsonObject("contentDetails").get("boundStreamId").getAsString());
		assertTrue(stream.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo").get("ingestionAddress")
				.getAsString().matches("rtmp://127\\.0\\.0\\.1:\\d+/live2"));
		assertEquals("ready", status(b));
		// The form's values become the next event's defaults.
		assertEquals("My show", new LiveEvent().title);
	}

	@Test
	public void listShowsOpenEventsAndEditRenames() {
		// One broadcast for each life cycle status. Only "OnAir" is opened, and "Gone" (complete)
		// must never appear in any request.
		String id = yt.addBroadcast("OnAir", "live");
		yt.addBroadcast("Old", "ready");
		yt.addBroadcast("Gone", "complete");
		LiveEventDialogs.showMainMenu(nm, act, logger, logger);
		click(str(R.string.live_events_list));
		click("OnAir");
		// The menu of a live event offers Complete.
		find(str(R.string.complete));

		click(str(R.string.edit));
		edits().get(0).setText("Renamed");
		ok();
		waitFor(() -> "Renamed".equals(yt.broadcast(id).getAsJsonObject("snippet").get("title").getAsString()));
		assertEquals(LiveEvent.createdBySuffix, yt.broadcast(id).getAsJsonObject("snippet").get("description").getAsString());
		assertTrue(yt.requests().stream().noneMatch(r -> r.contains("Gone")));
	}

	@Test
	public void deleteAfterConfirmRemovesEvent() {
		String id = yt.addBroadcast("Old", "ready");
		openEvent("Old");
		click(str(R.string.delete));
		click(str(R.string.yes));
		waitFor(() -> yt.broadcast(id) == null);
	}

	@Test
	public void completeEndsLiveEvent() {
		String id = yt.addBroadcast("OnAir", "live");
		openEvent("OnAir");
		click(str(R.string.complete));
		waitFor(() -> "complete".equals(status(yt.broadcast(id))));
	}

	@Test
	public void permissionErrors() {
		// done receives the task's boolean result; null means the task has not reported yet.
		AtomicReference<Boolean> done = new AtomicReference<>();
		// 401: the cached token is dropped and the error is reported.
		AccountManager.get(app).setAuthToken(account, AuthManager.TOKEN_TYPE, "stale");
		YouTubeEventTasks.list(new LinkedList<LiveEvent>(), done::set, act, logger, logger);
		waitFor(() -> got("401 Invalid Credentials (authError)") && done.get() != null);
		assertFalse(done.get());
		assertNull(AccountManager.get(app).peekAuthToken(account, AuthManager.TOKEN_TYPE));

		// 403: the reauthorization dialog opens the live events page.
		AccountManager.get(app).setAuthToken(account, AuthManager.TOKEN_TYPE, "tok");
		// The 403 is set up after the token is valid again, so the reason decides the outcome and
		// the credentials do not.
		yt.failNext("liveBroadcasts", 403, "insufficientLivePermissions");
		YouTubeEventTasks.list(new LinkedList<LiveEvent>(), null, act, logger, logger);
		find(app.getString(R.string.reauth_text, "me@example.com"));
		click(str(R.string.yes));
		// Answering yes starts an ACTION_VIEW activity, which Robolectric records instead of
		// launching.
		Intent browse = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.youtube.com/my_live_events", browse.getDataString());
	}

	@Test
	public void cancelWhileStartingStopsStreamer() throws Exception {
		LiveEvent ev = created("Now");
		LiveEventDialogs.startLiveBroadcast(false, ev, nm, act, logger, logger, null);
		waitFor(() -> got("START_STRIMING") && ProgressDialogHelper.progressDialog != null);
		// Cancelling the progress dialog while the streamer starts must stop it and leave the
		// broadcast in "ready", never moved to live.
		ProgressDialogHelper.progressDialog.cancel();
		waitFor(() -> got("STOP_STRIMING") && got("SEND_UI_STATE[20]"));
		assertNull(nm.getStreamer());
		assertEquals("ready", status(yt.broadcast(ev.videoId)));
	}

	@Test
	public void startRetriesOnlyInactiveStream() throws Exception {
		LiveEvent ev = created("Retry");
		LiveStreamSource src = new LiveStreamSource(ev);
		// Asked for its codec before the start task has run, the source has none yet.
		assertNull(src.getCodec());
		// startStream only returns once the broadcast is live or has failed, so it runs on its own
		// thread while this thread plays the encoder.
		FutureTask<Boolean> run = new FutureTask<>(() -> src.startStream(false, "tok", act, logger));
		new Thread(run).start();
		// Two transition requests show that the start retried while the stream had received no
		// data yet.
		waitFor(() -> yt.requests().stream().filter(r -> r.contains("transition")).count() >= 2);
		// One key frame published to the event's stream makes it active.
		RtmpConfig rtmp = RtmpConfig.fromUrl(ev.streamHost, ev.streamName);
		rtmp.setContext(app);
		NetworkStream ns = new NetworkStream(rtmp);
		assertTrue(ns.connect(logger));
		EncoderCallback video = ns.createCallback("video/avc", true);
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
		format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x67, 0x42, 0, 0x1e }));
		format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80 }));
		video.onFormatChanged(format);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Offset 0 and size 8 cover the whole 8-byte buffer below, with time 0, flagged as a key
		// frame.
		info.set(0, 8, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		video.onOutputBuffer(ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x65, 1, 2, 3 }).order(ByteOrder.LITTLE_ENDIAN), info);
		waitFor(run::isDone);
		ns.close();
		// A true result from startStream goes with the broadcast being live.
		assertTrue(run.get());
		assertEquals("live", status(yt.broadcast(ev.videoId)));
		// A successful start sets the capture start flag in the app's prefs.
		assertTrue(MainApp.getPrefs().getBoolean(CaptureFlag.CAPTURE_START_FLAG));
		waitFor(() -> got("SEND_UI_STATE[18]"));

		// Another 403 reason ends the start at once.
		LiveEvent ev2 = created("Denied");
		// The failure is put on the transition call, the same call that was retried for the
		// inactive stream above.
		yt.failNext("transition", 403, "liveStreamingNotEnabled");
		FutureTask<Boolean> run2 = new FutureTask<>(() -> new LiveStreamSource(ev2).startStream(false, "tok", act, logger));
		new Thread(run2).start();
		waitFor(run2::isDone);
		// get() wraps startStream's exception in ExecutionException. fail() throws an
		// AssertionError, which this catch does not take, so a normal return fails the test.
		try {
			run2.get();
			fail();
		} catch (ExecutionException e) {
			assertEquals(403, ((GoogleJsonResponseException) e.getCause()).getStatusCode());
		}
	}

	@Test
	public void switchAccountStoresItAndDropsToken() {
		AtomicReference<Boolean> done = new AtomicReference<>();
		// A successful list stores the signed-in account's email in prefs.
		YouTubeEventTasks.list(new LinkedList<LiveEvent>(), done::set, act, logger, logger);
		waitFor(() -> done.get() != null);
		assertEquals("me@example.com", MainApp.getPrefs().getString(YouTubeField.YT_ACCOUNT_EMAIL));
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.google"));

		new AccountOptions().attach(act);
		click("Other@example.com");
		// Dismissing the chooser and idling the main looper runs what the dismissal queued before
		// the checks below.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("other@example.com", MainApp.getPrefs().getString(YouTubeField.YT_ACCOUNT_EMAIL));
		// Switching accounts drops the old account's cached token.
		assertNull(AccountManager.get(app).peekAuthToken(account, AuthManager.TOKEN_TYPE));
	}

	@Test
	public void liveEventDefaults() {
		LiveEvent ev = new LiveEvent();
		ev.title = "";
		ev.description = " ";
		// applyDefaults sets startTime about 5000 ms ahead, so it must lie between before + 5000
		// and now + 5000.
		long before = System.currentTimeMillis();
		ev.applyDefaults();
		assertTrue(ev.startTime >= before + 5000 && ev.startTime <= System.currentTimeMillis() + 5000);
		// An empty title becomes a generated one ending in event_from and the device model; a
		// blank description becomes just the suffix.
		assertTrue(ev.title.endsWith(str(R.string.event_from) + " " + Build.MODEL));
		assertEquals(LiveEvent.createdBySuffix, ev.description);
		assertTrue(LiveEvent.createdBySuffix.endsWith("id=" + app.getPackageName()));

		ev.description = "Hi";
		ev.applyDefaults();
		// Applying the defaults a second time does not append the suffix again.
		ev.applyDefaults();
		assertEquals("Hi\r\n" + LiveEvent.createdBySuffix, ev.description);
		// The suffix is removed, but the CRLF before it stays.
		assertEquals("Hi\r\n", ev.getDescriptionWithoutSuffix());

		ev.title = "T";
		ev.privacyStatus = "private";
		ev.saveDefaults();
		// clearDefaults drops the saved title, but the saved privacy status survives into a new
		// LiveEvent.
		ev.clearDefaults();
		LiveEvent next = new LiveEvent();
		assertEquals("", next.title);
		assertEquals("private", next.privacyStatus);
	}

	@Test
	public void taskFailuresReportFalse() {
		AtomicReference<Boolean> done = new AtomicReference<>();
		// No Google account: no token, no request.
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		// With no account there is no token, so the task reports false without sending any
		// request.
		YouTubeEventTasks.create(new LiveEvent(), done::set, act, logger, logger);
		waitFor(() -> done.get() != null);
		assertFalse(done.get());
		assertTrue(yt.requests().isEmpty());

		// Server not reachable: the network text goes to the error report.
		shadowOf(AccountManager.get(app)).addAccount(account);
		AccountManager.get(app).setAuthToken(account, AuthManager.TOKEN_TYPE, "tok");
		// Nothing answers on loopback port 1, so the request fails with a network error.
		EventApi.setRootUrl("http://127.0.0.1:1/");
		// done is reset so the wait below sees the second task's result, not the first one's.
		done.set(null);
		YouTubeEventTasks.create(new LiveEvent(), done::set, act, logger, logger);
		waitFor(() -> done.get() != null);
		assertFalse(done.get());
		assertTrue(got(str(R.string.network_error)));
	}
}
