/*
 * Carries out the main menu choice: a local recording, a new live event or the server's event
 * list. Its fields are shared with every handler created below, which reach the manager, activity
 * and loggers through this object.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

import java.util.LinkedList;

/**
 * Main menu selections. The index is the chosen item's string resource id; -1 reports the stopped
 * state, or the streaming state while a streamer runs.
 */
final class MainMenuHandler implements ObjectListener {
    final NetworkManager streamManager;
    final Logger baseLogger;
    final CaptureActivity activity;
    final Logger uiLogger;

    MainMenuHandler(NetworkManager streamManager, Logger baseLogger, CaptureActivity activity, Logger uiLogger) {
        this.streamManager = streamManager;
        this.baseLogger = baseLogger;
        this.activity = activity;
        this.uiLogger = uiLogger;

    }

    @Override
    public void onValue(Object value) {
        ChoiceDialog dialog = (ChoiceDialog) value;
        switch (dialog.getSelectedIndex()) {
            case R.string.new_record:
                dialog.cancel();
                // A recording needs no server call: the local session source becomes the streamer,
                // the saved capture flag is set and a start command is logged at once.
                streamManager.setStreamer(new SessionStreamSource(baseLogger));
                MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, true);
                streamManager.sendStoppedState();
                baseLogger.logObject("YouTubeUI", ServiceCommand.START_STRIMING);
                break;
            case R.string.new_live_event: {
                // A new LiveEvent starts from the saved defaults; the main menu stays open so
                // NewEventStartHandler can close it only when the event starts now.
                final LiveEvent event = new LiveEvent();
                EventEditDialog.show(dialog, activity, true, event, new NewEventHandler(this, event, dialog));
            }
            break;
            case R.string.live_events_list:
                // The empty list is filled by the task and then read by EventListHandler.
                LinkedList<LiveEvent> result = new LinkedList<>();
                YouTubeEventTasks.list(result, new EventListHandler(this, dialog, result), activity, uiLogger, baseLogger);
                break;
            case -1:
                // Closed after a start from the events list: the streamer runs, the state stays.
                if (streamManager.getStreamer() != null)
                    streamManager.sendUiState(2);
                else
                    streamManager.sendStoppedState();
        }
    }

}
