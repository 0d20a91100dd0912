package unnamed;

import static org.junit.Assert.*;
import static unnamed.AppHost.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.google.api.services.youtube.YouTube;
import com.google.gson.JsonObject;
import com.vellevia.camlib.service.ServiceEx;
import com.vellevia.ytcamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.youtube.YouTubeStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Going live as a user does: Start, new live event, the app publishes to the event's stream, the
 * broadcast goes live; Stop, Complete.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final AppHost host = new AppHost();
	private YouTubeStandIn yt;

	@After
	public void tearDown() {
		AuthManager.signOut();
		host.close();
		yt.close();
		EventApi.setRootUrl(YouTube.DEFAULT_ROOT_URL);
	}

	private static String status(JsonObject b) {
		return b.getAsJsonObject("status").get("lifeCycleStatus").getAsString();
	}

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Account account = new Account("me@example.com", "com.google");
		shadowOf(AccountManager.get(app)).addAccount(account);
		AccountManager.get(app).setAuthToken(account, AuthManager.TOKEN_TYPE, "tok");
		yt = new YouTubeStandIn("tok", tmp.newFolder());
		EventApi.setRootUrl(yt.start());
	}

	@Test
	public void existingEventStartsFromTheList() {
		String id = yt.addBroadcast("Evening ride", "ready");
		host.launch(1);
		host.act.findViewById(ViewIds.mainStart).performClick();
		click(str(R.string.live_events_list));
		click("Evening ride");
		click(str(R.string.start_broadcast));
		waitFor(() -> status(yt.broadcast(id)).equals("live"));
		String key = yt.stream(yt.broadcast(id).getAsJsonObject("contentDetails").get("boundStreamId").getAsString())
				.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo").get("streamName").getAsString();
		assertTrue(yt.ingest().hasMedia(key));
		waitFor(() -> str(ResourceIds.stop).contentEquals(((Button) host.act.findViewById(ViewIds.mainStart)).getText()));
		// Closing the list while live keeps the Stop state.
		BaseDialog list = (BaseDialog) host.act.getFragmentManager().findFragmentByTag("Dialog.DialogEventList");
		((AlertDialog) list.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(str(ResourceIds.stop), ((Button) host.act.findViewById(ViewIds.mainStart)).getText().toString());
		// A critical error ends the stream; after Try again, Start offers the main menu again.
		ServiceEx.getControllerMessenger().logCriticalException("Test", "broken", null);
		find(str(ResourceIds.try_again));
		click(str(ResourceIds.try_again));
		host.previewReady();
		host.act.findViewById(ViewIds.mainStart).performClick();
		find(str(R.string.new_live_event));
	}

	@Test
	public void newEventGoesLiveAndCompletes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		host.launch(1);

		host.act.findViewById(ViewIds.mainStart).performClick();
		click(str(R.string.new_live_event));
		edits().get(0).setText("Morning run");
		click(str(R.string.unlisted));
		click(str(R.string.start_now));
		ok();
		waitFor(() -> !yt.broadcastIds().isEmpty() && status(yt.broadcast(yt.broadcastIds().get(0))).equals("live"));
		JsonObject b = yt.broadcast(yt.broadcastIds().get(0));
		assertEquals("Morning run", b.getAsJsonObject("snippet").get("title").getAsString());
		assertEquals("unlisted", b.getAsJsonObject("status").get("privacyStatus").getAsString());
		waitFor(() -> str(ResourceIds.stop).contentEquals(((Button) host.act.findViewById(ViewIds.mainStart)).getText()));
		String key = yt.stream(b.getAsJsonObject("contentDetails").get("boundStreamId").getAsString())
				.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo").get("streamName").getAsString();
		assertTrue(yt.ingest().log().contains("publish " + key));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		waitFor(() -> clip.getPrimaryClip() != null && clip.getPrimaryClip().getItemAt(0).getText().toString().contains(b.get("id").getAsString()));

		host.act.findViewById(ViewIds.mainStart).performClick();
		click(str(R.string.complete));
		waitFor(() -> status(yt.broadcast(b.get("id").getAsString())).equals("complete"));
		waitFor(() -> yt.ingest().log().contains("unpublish " + key));
		// Capture reopens, ready to start again.
		host.previewReady();
		assertEquals(str(ResourceIds.start), ((Button) host.act.findViewById(ViewIds.mainStart)).getText().toString());
	}
}
