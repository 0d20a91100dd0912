/*
 * Creates the given event as a broadcast with the access token and returns the API call's success
 * flag.
 */
package unnamed;

final class CreateEventTask implements StringTask {
    final LiveEvent liveEvent;

    CreateEventTask(LiveEvent liveEvent) {
        this.liveEvent = liveEvent;
    }

    @Override
    public boolean run(String accessToken) throws Exception {
        return EventApi.createBroadcast(accessToken, liveEvent);
    }
}
