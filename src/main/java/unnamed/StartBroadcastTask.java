/*
 * Runs startStream on the task's worker thread, which blocks through its wait-and-retry loop; the
 * returned flag, or any thrown error, goes on to TokenRunnable's handling.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;

final class StartBroadcastTask implements StringTask {

    final LiveStreamSource streamer;
    final boolean isLive;
    final CaptureActivity activity;
    final Logger baseLogger;

    StartBroadcastTask(LiveStreamSource streamer, boolean isLive, CaptureActivity activity, Logger baseLogger) {
        this.streamer = streamer;
        this.isLive = isLive;
        this.activity = activity;
        this.baseLogger = baseLogger;
    }

    @Override
    public boolean run(String token) throws Exception {
        return streamer.startStream(isLive, token, activity, baseLogger);
    }
}
