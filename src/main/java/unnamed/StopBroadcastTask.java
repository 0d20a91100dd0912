/*
 * Ends a broadcast by moving it to the complete state; only the video id is needed, not the whole
 * event.
 */
package unnamed;

import java.io.IOException;

final class StopBroadcastTask implements StringTask {

    final String videoId;

    StopBroadcastTask(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public boolean run(String accessToken) throws IOException {
        return EventApi.transitionBroadcast(accessToken, videoId, "complete");
    }
}
