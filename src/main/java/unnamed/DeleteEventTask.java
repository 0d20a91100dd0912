/*
 * Deletes the event's broadcast using the access token and returns the success flag of that API
 * call.
 */
package unnamed;

import java.io.IOException;

final class DeleteEventTask implements StringTask {

    final LiveEvent liveEvent;

    DeleteEventTask(LiveEvent liveEvent) {
        this.liveEvent = liveEvent;
    }

    @Override
    public boolean run(String token) throws IOException {
        return EventApi.deleteBroadcast(token, liveEvent);
    }
}
