/*
 * Stops the current streamer once the stop-broadcast task ends, whether or not the server call
 * succeeded.
 */
package unnamed;

class CompleteStreamHandler implements BooleanListener {
    final LiveMenuHandler menuHandler;

    CompleteStreamHandler(LiveMenuHandler menuHandler) {
        this.menuHandler = menuHandler;
    }

    @Override
    public void onChanged(boolean result) {
        menuHandler.streamManager.stopStreamer();
    }
}
