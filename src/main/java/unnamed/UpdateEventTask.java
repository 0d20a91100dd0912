/*
 * Sends the event's current fields to the server as a broadcast update and returns the API's
 * success flag.
 */
package unnamed;

import java.io.IOException;

final class UpdateEventTask implements StringTask {
    final LiveEvent liveEvent;

    UpdateEventTask(LiveEvent liveEvent) {
        this.liveEvent = liveEvent;
    }

    @Override
    public boolean run(String accessToken) throws IOException {
        return EventApi.updateBroadcast(accessToken, liveEvent);
    }
}
