/*
 * Wraps the YouTube Data API live calls used for events, reading and writing the fields of a
 * LiveEvent. Every call starts from client(), which builds a fresh client with a bearer header for
 * the given token and the current root URL; nothing is kept between calls. Creating an event
 * inserts a broadcast, then inserts an RTMP stream, copies its ingestion address and name into the
 * event, and binds it. resolveIngestion reuses that path for a broadcast with no stream. The
 * boolean methods return true or throw, and fields already written to the event stay when a later
 * request fails.
 */
package unnamed;

import android.util.Log;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * YouTube Data API calls for live events. Each call builds a client for the given OAuth token;
 * API errors come out as GoogleJsonResponseException (an IOException).
 */
public class EventApi {

    /**
     * Root URL of the API, the client's own by default. A run may point it at another server.
     */
    private static volatile String rootUrl = YouTube.DEFAULT_ROOT_URL;

    /**
     * rootUrl is volatile, so a change made on one thread is seen by the next client built on
     * another thread.
     */
    public static void setRootUrl(String url) {
        rootUrl = url;
    }

    private static YouTube client(final String token) {
        return new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                        // The token is sent as given and is not refreshed here, so an expired
                        // token comes back as an API error.
                        request.getHeaders().setAuthorization("Bearer " + token);
                    }
                }).setRootUrl(rootUrl).setApplicationName("YTCamera").build();
    }

    /**
     * Creates the broadcast, then a stream bound to it. Fills videoId, liveStatus, ingestionId,
     * streamHost and streamName.
     */
    static boolean createBroadcast(String token, LiveEvent ev) throws IOException {
        YouTube yt = client(token);
        LiveBroadcast broadcast = new LiveBroadcast()
                .setSnippet(new LiveBroadcastSnippet().setTitle(ev.title).setDescription(ev.description)
                        .setScheduledStartTime(ev.getStartDateTime()))
                .setStatus(new LiveBroadcastStatus().setPrivacyStatus(ev.privacyStatus))
                // No monitor stream, so the broadcast may go from ready to live directly.
                .setContentDetails(new LiveBroadcastContentDetails()
                        .setMonitorStream(new MonitorStreamInfo().setEnableMonitorStream(false)));
        // The returned broadcast replaces the local one, so its id and lifecycle status are the
        // server's.
        broadcast = yt.liveBroadcasts().insert(Arrays.asList("snippet", "status", "contentDetails"), broadcast).execute();
        ev.videoId = broadcast.getId();
        if (broadcast.getStatus() != null) {
            ev.liveStatus = broadcast.getStatus().getLifeCycleStatus();
        }
        Log.i("EventApi", "created " + ev.videoId);
        // If this throws, the broadcast already exists and ev.videoId is set, but no stream is
        // bound; resolveIngestion can bind one later.
        bindNewStream(yt, ev);
        return true;
    }

    /**
     * Inserts an RTMP stream, binds it to ev.videoId and fills the ingestion fields.
     */
    private static void bindNewStream(YouTube yt, LiveEvent ev) throws IOException {
        LiveStream stream = new LiveStream()
                .setSnippet(new LiveStreamSnippet().setTitle(ev.title))
                .setCdn(new CdnSettings().setIngestionType("rtmp").setResolution("variable").setFrameRate("variable"));
        // The insert returns the stream with its id and the cdn ingestion info read below.
        stream = yt.liveStreams().insert(Arrays.asList("snippet", "cdn"), stream).execute();
        ev.ingestionId = stream.getId();
        setIngestion(ev, stream);
        // Binding comes after the ingestion fields are set, so a failed bind still leaves host and
        // name filled.
        yt.liveBroadcasts().bind(ev.videoId, Arrays.asList("id", "contentDetails")).setStreamId(ev.ingestionId).execute();
    }

    private static void setIngestion(LiveEvent ev, LiveStream stream) {
        IngestionInfo info = stream.getCdn() != null ? stream.getCdn().getIngestionInfo() : null;
        // Without ingestion info, host and name keep whatever values they had.
        if (info != null) {
            ev.streamHost = info.getIngestionAddress();
            ev.streamName = info.getStreamName();
        }
    }

    /**
     * Appends the user's broadcasts, page by page, in the order the API gives them. Completed and
     * revoked broadcasts are left out.
     */
    static boolean fetchLiveEvents(String token, LinkedList<LiveEvent> out) throws IOException, InterruptedException {
        YouTube yt = client(token);
        String pageToken = null;
        do {
            // A new request is built for each page, up to 50 broadcasts at a time. Every status is
            // requested, and the filter below decides what is kept.
            YouTube.LiveBroadcasts.List request = yt.liveBroadcasts()
                    .list(Arrays.asList("id", "snippet", "status", "contentDetails"))
                    .setBroadcastStatus("all").setMaxResults(50L);
            if (pageToken != null) {
                request.setPageToken(pageToken);
            }
            LiveBroadcastListResponse response = request.execute();
            List<LiveBroadcast> items = response.getItems();
            if (items != null) {
                for (LiveBroadcast b : items) {
                    String status = b.getStatus() != null ? b.getStatus().getLifeCycleStatus() : null;
                    // Comparing with the constant first means a missing status cannot throw, and a
                    // broadcast without a status is kept.
                    if ("complete".equals(status) || "revoked".equals(status)) {
                        continue;
                    }
                    LiveEvent ev = new LiveEvent();
                    ev.videoId = b.getId();
                    ev.liveStatus = status;
                    if (b.getSnippet() != null) {
                        ev.title = b.getSnippet().getTitle();
                        ev.description = b.getSnippet().getDescription();
                        // getValue gives milliseconds since the epoch; a missing scheduled time
                        // gives 0.
                        ev.startTime = b.getSnippet().getScheduledStartTime() != null
                                ? b.getSnippet().getScheduledStartTime().getValue() : 0;
                    }
                    if (b.getStatus() != null) {
                        ev.privacyStatus = b.getStatus().getPrivacyStatus();
                    }
                    if (b.getContentDetails() != null) {
                        // Only the bound stream id is read here. streamHost and streamName stay
                        // unset until resolveIngestion fills them.
                        ev.ingestionId = b.getContentDetails().getBoundStreamId();
                    }
                    out.add(ev);
                }
            }
            // A null next-page token ends the loop. out is only appended to, never cleared.
            pageToken = response.getNextPageToken();
        } while (pageToken != null);
        return true;
    }

    /**
     * Sends title, description, start time and privacy of ev.videoId.
     */
    static boolean updateBroadcast(String token, LiveEvent ev) throws IOException {
        // Only the snippet and status parts named in the call are sent, along with the id.
        LiveBroadcast broadcast = new LiveBroadcast().setId(ev.videoId)
                .setSnippet(new LiveBroadcastSnippet().setTitle(ev.title).setDescription(ev.description)
                        .setScheduledStartTime(ev.getStartDateTime()))
                .setStatus(new LiveBroadcastStatus().setPrivacyStatus(ev.privacyStatus));
        client(token).liveBroadcasts().update(Arrays.asList("snippet", "status"), broadcast).execute();
        return true;
    }

    /**
     * Deletes the broadcast; its stream is left alone.
     */
    static boolean deleteBroadcast(String token, LiveEvent ev) throws IOException {
        client(token).liveBroadcasts().delete(ev.videoId).execute();
        return true;
    }

    /**
     * Moves the broadcast to status ("live" or "complete"). API errors are thrown to the caller.
     */
    static boolean transitionBroadcast(String token, String videoId, String status) throws IOException {
        // The lifecycle status in the reply is only logged, not checked, so true comes back
        // whatever status it shows.
        LiveBroadcast b = client(token).liveBroadcasts()
                .transition(status, videoId, Collections.singletonList("status")).execute();
        Log.i("EventApi", "transition " + videoId + " " + status + " "
                + (b.getStatus() != null ? b.getStatus().getLifeCycleStatus() : null));
        return true;
    }

    /**
     * Fills streamHost and streamName from the stream bound to the broadcast. A broadcast with
     * no bound stream gets a new one.
     */
    static void resolveIngestion(String token, LiveEvent ev) throws IOException {
        YouTube yt = client(token);
        // With no stream id known, the broadcast is first asked for its bound stream.
        if (ev.ingestionId == null) {
            LiveBroadcastListResponse r = yt.liveBroadcasts().list(Collections.singletonList("contentDetails"))
                    .setId(Collections.singletonList(ev.videoId)).execute();
            if (r.getItems() != null && !r.getItems().isEmpty() && r.getItems().get(0).getContentDetails() != null) {
                ev.ingestionId = r.getItems().get(0).getContentDetails().getBoundStreamId();
            }
            // If there is still no stream, a new one is made and bound. That fills host and name
            // itself, so the stream lookup below is skipped.
            if (ev.ingestionId == null) {
                bindNewStream(yt, ev);
                return;
            }
        }
        LiveStreamListResponse streams = yt.liveStreams().list(Collections.singletonList("cdn"))
                .setId(Collections.singletonList(ev.ingestionId)).execute();
        // An id that no longer names a stream is an error; it does not trigger a rebind.
        if (streams.getItems() == null || streams.getItems().isEmpty()) {
            throw new IOException("Stream not found: " + ev.ingestionId);
        }
        setIngestion(ev, streams.getItems().get(0));
    }
}
