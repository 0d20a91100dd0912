/*
 * Opens the three menus of the streaming flow and starts a broadcast. Each menu is a ChoiceDialog
 * of string resource ids whose handler receives the chosen id; the main menu leads to event
 * creation, the event list or a local recording, and the live menu ends or pauses the running
 * stream.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

public class LiveEventDialogs {

    public static void showEventMenu(final NetworkManager streamManager, final LiveEvent liveEvent, final EventListDialog dialog,
                                     final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger) {
        // Live and starting events get the extra Complete entry, and their start skips the
        // transition to live.
        boolean isLive = "live".equals(liveEvent.liveStatus)
                || "liveStarting".equals(liveEvent.liveStatus);
        ChoiceDialog.show(dialog, activity, isLive ? new int[]{
                R.string.start_broadcast, R.string.complete, R.string.edit, R.string.delete
        } : new int[]{
                R.string.start_broadcast, R.string.edit, R.string.delete
        }, new EventMenuHandler(isLive, liveEvent, streamManager, activity, uiLogger, baseLogger, dialog));
    }

    public static void showMainMenu(final NetworkManager streamManager, final CaptureActivity activity,
                                    final Logger uiLogger, final Logger baseLogger) {
        // Before the menu shows, the service is sent the idle state and the saved capture-start
        // flag is cleared.
        streamManager.sendIdleState();
        MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, false);
        ChoiceDialog.show(null, activity, new int[]{
                R.string.new_live_event, R.string.live_events_list, R.string.new_record}, new MainMenuHandler(streamManager, baseLogger, activity, uiLogger));
    }

    public static void showLiveMenu(final NetworkManager streamManager, final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger) {
        ChoiceDialog.show(null, activity, new int[]{
                R.string.complete, R.string.suspend
        }, new LiveMenuHandler(streamManager, activity, uiLogger, baseLogger));
    }

    static void startLiveBroadcast(final boolean isLive, final LiveEvent liveEvent, final NetworkManager streamManager,
                                   final CaptureActivity activity, final Logger uiLogger, final Logger baseLogger, final DoneListener onClose) {
        // The new source is installed as the streamer before the start task runs, so
        // StreamEndHandler can stop it if starting fails; onClose may be null.
        YouTubeEventTasks.start(isLive, (LiveStreamSource) streamManager.setStreamer(new LiveStreamSource(liveEvent)),
                new StreamEndHandler(onClose, streamManager), activity, uiLogger, baseLogger);
    }

}
