/*
 * Streams a live event to its RTMP ingestion point. startStream runs on a task thread: it resolves
 * the ingestion address, shares the watch link, builds the RTMP config, then polls the server
 * until the broadcast can go live. getCodec later opens the network stream from that config and
 * stop tears it down; all three share the rtmp, networkStream and logger fields, and the polling
 * ends as soon as the logger reports disabled.
 */
package unnamed;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.ArrayMap;
import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

import java.io.IOException;

public class LiveStreamSource implements StreamSource {

    private LiveEvent liveEvent;
    private RtmpConfig rtmp;
    private NetworkStream networkStream = null;
    private Logger logger;

    public LiveStreamSource(LiveEvent liveEvent) {
        this.liveEvent = liveEvent;
    }

    @Override
    public Encoder getCodec() throws Exception {
        // Returns null until startStream has set rtmp and the logger, and again after stop has
        // cleared rtmp.
        if (logger != null && logger.isEnabled() && rtmp != null) { // start network stream
            if (networkStream != null) {
                // incorrect call: stream already created
                logger.logCritical("YouTubeStream", "getNetworkInterface network");
                return null;
            }
            rtmp.setContext(MainApp.getInstance());
            networkStream = new NetworkStream(rtmp);
            if (networkStream.connect(logger.copy())) {
                return networkStream;
            }

        }
        return null;
    }

    public String getVideoId() {
        return liveEvent.videoId;
    }

    @Override
    public synchronized void stop() {
        try {
            // Remove network stream
            rtmp = null;
            if (networkStream != null) {
                // The field is cleared before close, so a second stop skips the close.
                NetworkStream ns = networkStream;
                networkStream = null;
                ns.close();
            }
            if (logger != null && logger.isEnabled()) {
                // Remove link placed into clipboard.
                IntentUtil.copyText("");
                logger.logObject("YouTubeStream", ServiceCommand.STOP_STRIMING);
                logger.detach();
            }
        } catch (Exception e) {
            logger.logException("YouTubeStream", "close", e);
        }
    }

    @Override
    public boolean usesNetwork() {
        return true;
    }

    public boolean startStream(final boolean isLive, final String accessToken, final CaptureActivity activity, final Logger baseLogger) throws Exception {
        logger = baseLogger.copy();

        // Fills streamHost and streamName, needed for the RTMP config below.
        EventApi.resolveIngestion(accessToken, liveEvent);
        IntentUtil.shareUrl(activity, liveEvent.getWatchUrl());
        Log.i("YouTubeStream", "Start stream: " + liveEvent.videoId + " " + liveEvent.streamHost + " " + liveEvent.streamName);

        rtmp = RtmpConfig.fromUrl(liveEvent.streamHost, liveEvent.streamName);
        if (rtmp == null) {
            throw new IOException("URL not found");
        }

        logger.logObject("YouTubeStream", ServiceCommand.START_STRIMING);

        // Wait and switch to "Live" when activated.
        final long startTime = System.currentTimeMillis();
        /* Delay before first transition. */
        for (int i = 0; logger.isEnabled() && i < 30; i++) {
            // wait de-facto event creation to be completed.
            Thread.sleep(100);
        }
        // Worked timing: after the first 3 s wait of 30 sleeps of 100 ms, the waits between
        // attempts are 1, 2, 3, 4, 6, 8 sleeps and so on, since dt goes 1, 1.5, 2.25, 3.375, 5.06,
        // 7.59 and the loop runs while i < dt; the cap of 100 limits each wait to 10 s.
        float dt = 1;
        for (; ; ) {
            if (!logger.isEnabled()) {
                return false;
            }

            for (int i = 0; logger.isEnabled() && i < dt; i++) {
                Thread.sleep(100);
            }

            // Increase delay between transitions.
            dt *= 1.5f;
            if (dt > 100) dt = 100;

            if (!logger.isEnabled()) {
                return false;
            }

            try {
                // When isLive is true no transition is requested, so success comes right after the
                // initial and first waits.
                if (!isLive) {
                    EventApi.transitionBroadcast(accessToken, liveEvent.videoId, "live");
                }

                Log.i("YouTubeStream", "Start stream: " +
                        liveEvent.videoId + " " + (System.currentTimeMillis() - startTime) + " " + dt);
                // On success, sets the saved capture-start flag, sends a UI state and puts the
                // watch link with a localized note on the clipboard, which stop later empties.
                MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, true);
                logger.logObject("YouTubeStream", ServiceCommand.SEND_UI_STATE, 18);
                IntentUtil.copyText(liveEvent.getWatchUrl() + "\r\n(" + MainApp.getStringRes(R.string.copied_to_clip) + ")");
                return true;

            } catch (GoogleJsonResponseException gje) {
                // After timeout or on 403 give up unless the stream is just not active yet.
                if (System.currentTimeMillis() - startTime > 60000L ||
                        gje.getDetails().getCode() == 403) {
                    // Retry rule: in the first 60 s any non-403 error is retried; after that, or
                    // on 403, only the reason errorStreamInactive is retried and any other reason
                    // is rethrown to the task.
                    String reason = null;
                    try {
                        // The reason is first read from the raw map entry; if the entry is not
                        // such a map, the typed getReason accessor is used.
                        reason = (String) ((ArrayMap) (Object) gje.getDetails().getErrors().get(0)).get("reason");
                    } catch (ClassCastException cce) {
                        // invalid map structure
                    }
                    if (reason == null) {
                        reason = gje.getDetails().getErrors().get(0).getReason();
                    }
                    if (!reason.equals("errorStreamInactive")) {
                        throw gje;
                    }
                }
                // Event is starting. Wait and try again
                Log.i("YouTubeStream", "Inactive stream");
                continue;
            }
        }
    }


}
