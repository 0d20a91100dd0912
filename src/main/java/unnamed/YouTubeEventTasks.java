/*
 * Factory for the six server operations used by the menus. Each method builds a YouTubeTask with a
 * fixed analytics name, a localized progress title, the caller's result listener and the
 * StringTask that holds the operation; the constructor starts authorization itself, so callers
 * keep no reference and learn the outcome only through onDone.
 */
package unnamed;

import android.app.Activity;

import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

import java.util.LinkedList;

public class YouTubeEventTasks {

    public static void create(final LiveEvent liveEvent, final BooleanListener onDone, final Activity activity, final Logger uiLogger, final Logger baseLogger) {
        // The name becomes part of analytics events such as LT_CREATE_START.
        new YouTubeTask("CREATE", MainApp.getStringRes(R.string.creating_event), onDone, new CreateEventTask(liveEvent), activity, uiLogger, baseLogger);
    }

    public static void stop(final String videoId, final BooleanListener onDone, final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger) {
        new YouTubeTask("STOP", MainApp.getStringRes(R.string.stopping_broadcast), onDone, new StopBroadcastTask(videoId), activity, uiLogger, baseLogger);
    }

    /**
     * The list is filled in place; the caller reads it in its onDone listener.
     */
    public static void list(final LinkedList<LiveEvent> result, final BooleanListener onDone, final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger) {
        new YouTubeTask("LIST", MainApp.getStringRes(R.string.loading_events_list), onDone, new ListEventsTask(result), activity, uiLogger, baseLogger);
    }

    public static void start(final boolean isLive, final LiveStreamSource streamer, final BooleanListener onDone,
                             final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger) {
        // Start alone also passes the activity and base logger into the work, for sharing the link
        // and logging the stream.
        new YouTubeTask("START", MainApp.getStringRes(R.string.starting_broadcast), onDone, new StartBroadcastTask(streamer, isLive, activity, baseLogger), activity, uiLogger, baseLogger);
    }

    public static void delete(final LiveEvent liveEvent, final BooleanListener onDone, final Activity activity, final Logger uiLogger, final Logger baseLogger) {
        new YouTubeTask("DELETE", MainApp.getStringRes(R.string.deleting_event), onDone, new DeleteEventTask(liveEvent), activity, uiLogger, baseLogger);
    }

    public static void update(final LiveEvent liveEvent, final BooleanListener onDone, final Activity activity, final Logger uiLogger, final Logger baseLogger) {
        new YouTubeTask("UPDATE", MainApp.getStringRes(R.string.updating_event), onDone, new UpdateEventTask(liveEvent), activity, uiLogger, baseLogger);
    }
}
