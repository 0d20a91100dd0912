/*
 * Keeps the current stream source and reacts to log events and UI commands passed to
 * handleMessage. Critical or fatal log events close the stream, and activity start and stop store
 * or clear the UI logger and activity that the dialogs use. Start and stop commands either hand
 * control to a dialog or stop the stream and report the stopped state. UI state is reported by
 * logging a SEND_UI_STATE object through the main logger, so setLogger has to run before any
 * method that logs.
 */
package unnamed;

import com.vellevia.camlib.ui.CaptureActivity;

public class NetworkManager implements NetworkHandler {
    // Central message log object
    private Logger logger;

    // UI for startup/shutdown coordination
    private Logger uiLogger;
    private CaptureActivity activity;

    // Current stream, or null.
    private volatile StreamSource streamer = null;

    /**
     * Current streamer only.
     */
    @Override
    public Encoder getNetworkInterface(final Logger activityLogger) {
        try {
            if (streamer != null) {
                // Any exception from the stream is logged as critical and null is returned, the
                // same result as having no stream.
                return streamer.getCodec();
            }
        }
        catch(Exception ex) {
            logger.logCriticalException("NetworkManager", "getNetworkInterface", ex);
        }

        return null;
    }

    public StreamSource getStreamer() {
        return this.streamer;
    }

    /**
     * Replaces the field without stopping the stream it held and returns the value just stored.
     */
    public StreamSource setStreamer(StreamSource newStreamer) {
        this.streamer = newStreamer;
        return this.streamer;
    }

    /**
     * Closes the current streamer.
     */
    @Override
    public void close() {
        try {
            if (streamer != null) {
                // If stop throws, the field is not cleared and the exception is only logged.
                streamer.stop();
                streamer = null;
            }
        }
        catch(Exception ex) {
            logger.logException("NetworkManager", "close", ex);
        }
    }

    public void sendUiState(final int info) {
        // Bit 0x10 is added to every state sent here, so sendStoppedState's 4 goes out as 20,
        // while sendIdleState sends 9 directly without that bit.
        logger.logObject("NetworkManager", ServiceCommand.SEND_UI_STATE, new Object[] { info | 0x10 });
    }

    /**
     * NetworkHandler implementation
     */
    @Override
    public boolean setLogger(final Logger logger) {
        this.logger = logger;
        return true;
    }

    @Override
    public boolean handleMessage(final String source, final Object tag, final Object[] args) {
        // Returns false when a dialog was shown and the command is left to it. Otherwise,
        // including after an exception, it returns true. Tags that are not LogEvent are cast to
        // ServiceCommand.
        try {
            if (tag instanceof LogEvent) {
                switch((LogEvent) tag) {
                    case MSG_DEF_CRITICAL_ERROR:
                    case MSG_DEF_FATAL_ERROR:
                        close();
                        break;
                }
            }
            else {
                switch((ServiceCommand) tag) {
                    case ACTIVITY_START:
                        // args must hold the UI logger at index 0 and the activity at index 1; a
                        // wrong type throws ClassCastException, which the catch below logs before
                        // returning true.
                        uiLogger = (Logger) args[0];
                        activity = (CaptureActivity) args[1];
                        break;
                    case ACTIVITY_STOP:
                        uiLogger = null;
                        activity = null ;
                        break;
                    case START_STRIMING:
                        // With a stream already running, the command falls through and true is
                        // returned.
                        if (streamer == null) {
                            LiveEventDialogs.showMainMenu(this, activity, uiLogger, logger);
                            return false;
                        }
                        break;
                    case STOP_STRIMING:
                        if (streamer == null) {
                            sendStoppedState();
                        } else if(streamer.usesNetwork()) {
                            LiveEventDialogs.showLiveMenu(this, activity, uiLogger, logger);
                            return false;
                        } else {
                            stopStreamer();
                            sendStoppedState();
                        }
                        break;
                }
            }
        }
        catch(Exception ex) {
            logger.logException("NetworkManager", "message " + source + " " + tag.toString(), ex);
        }

        return true;
    }

    public void stopStreamer() {
        if (this.streamer != null) {
            // The volatile field is cleared before stop runs, so other threads reading it see no
            // stream while the old one is being stopped.
            final StreamSource temp = streamer;
            this.streamer = null;
            temp.stop();
        }
    }

    public void sendIdleState() {
        logger.logObject("NetworkManager", ServiceCommand.SEND_UI_STATE, new Object[] { 9 });
    }

    public void sendStoppedState() {
        sendUiState(4);
    }
}
