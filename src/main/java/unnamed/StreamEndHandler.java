/*
 * Handles the start task's result: the optional close listener runs first, then success sends UI
 * state 2, while failure stops the streamer installed for this start and sends the stopped state.
 */
package unnamed;

final class StreamEndHandler implements BooleanListener {
    final DoneListener onClose;
    final NetworkManager streamManager;

    StreamEndHandler(DoneListener onClose, NetworkManager streamManager) {
        this.onClose = onClose;
        this.streamManager = streamManager;
    }

    @Override
    public void onChanged(boolean result) {
        if (onClose != null) {
            onClose.onDone();
        }
        if (result) {
            streamManager.sendUiState(2);
        } else {
            streamManager.stopStreamer();
            streamManager.sendStoppedState();
        }
    }
}
