/*
 * Acts on the choice made in one event's menu, where the selected index is the string resource id
 * of the chosen label. Start hands the event to the broadcast starter; complete, edit and delete
 * each lead to a server task or dialog whose handler keeps a reference back here to reach the
 * event, the list dialog, the activity and the loggers.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

final class EventMenuHandler implements ObjectListener {
    final boolean isLive;
    final LiveEvent liveEvent;
    final NetworkManager streamManager;
    final CaptureActivity activity;
    final Logger uiLogger;
    final Logger baseLogger;
    final EventListDialog dialog;

    EventMenuHandler(boolean isLive, LiveEvent liveEvent, NetworkManager streamManager, CaptureActivity activity, Logger uiLogger, Logger baseLogger, EventListDialog dialog) {
        this.isLive = isLive;
        this.liveEvent = liveEvent;
        this.streamManager = streamManager;
        this.activity = activity;
        this.uiLogger = uiLogger;
        this.baseLogger = baseLogger;
        this.dialog = dialog;
    }

    @Override
    public void onValue(Object value) {
        ChoiceDialog menu = (ChoiceDialog) value;
        switch (menu.getSelectedIndex()) {
            case R.string.start_broadcast:
                menu.cancel();
                LiveEventDialogs.startLiveBroadcast(isLive, liveEvent, streamManager, activity, uiLogger, baseLogger, new StartBroadcastCloseHandler(this));
                break;
            case R.string.complete:
                menu.cancel();
                YouTubeEventTasks.stop(liveEvent.videoId, new CompleteEventHandler(this), activity, uiLogger, baseLogger);
                break;
            case R.string.edit:
                menu.cancel();
                // Passes false where the new-event path in MainMenuHandler passes true.
                EventEditDialog.show(menu, activity, false, liveEvent, new EditEventHandler(this));
                break;
            // Unlike the other cases, the menu stays open here; DeleteEventHandler closes it only
            // after the user confirms.
            case R.string.delete: {
                ConfirmDialog cd = new ConfirmDialog();
                cd.setMessage(MainApp.getStringRes(R.string.delete_event) + ":\r\n" + liveEvent.title + "\r\n" + MainApp.getStringRes(R.string.you_are_sure));
                cd.show(menu, activity, new DeleteEventHandler(this, menu));
            }
        }
    }
}
