/*
 * Fetches live events into the caller's list and returns the API's success flag; the caller later
 * reads that same list instance.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedList;

final class ListEventsTask implements StringTask {

    final LinkedList<LiveEvent> result;

    ListEventsTask(LinkedList<LiveEvent> result) {
        this.result = result;
    }

    @Override
    public boolean run(String accessToken) throws IOException, InterruptedException {
        return EventApi.fetchLiveEvents(accessToken, result);
    }
}
