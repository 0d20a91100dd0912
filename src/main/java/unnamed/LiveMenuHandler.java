/*
 * Handles the menu shown during a stream: complete asks the server to end the broadcast and then
 * stops the streamer, suspend stops only the local streamer, and index -1 sends UI state 2.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;
import com.vellevia.ytcamera.R;

final class LiveMenuHandler implements ObjectListener {
    final NetworkManager streamManager;
    final CaptureActivity activity;
    final Logger uiLogger;
    final Logger baseLogger;

    LiveMenuHandler(NetworkManager streamManager, CaptureActivity activity, Logger uiLogger, Logger baseLogger) {
        this.streamManager = streamManager;
        this.activity = activity;
        this.uiLogger = uiLogger;
        this.baseLogger = baseLogger;

    }

    @Override
    public void onValue(Object value) {
        ChoiceDialog dialog = (ChoiceDialog) value;
        dialog.cancel();

        switch (dialog.getSelectedIndex()) {
            case R.string.complete:
                StreamSource s = streamManager.getStreamer();
                // With no current streamer there is no video id to end, so only the local stop
                // runs.
                if (s != null) {
                    YouTubeEventTasks.stop(((LiveStreamSource) s).getVideoId(), new CompleteStreamHandler(this), activity, uiLogger, baseLogger);
                } else {
                    streamManager.stopStreamer();
                }
                break;
            case R.string.suspend:
                streamManager.stopStreamer();
                break;
            case -1:
                streamManager.sendUiState(2);
        }
    }
}
