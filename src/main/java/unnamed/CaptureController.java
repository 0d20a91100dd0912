/*
 * Runs the capture service's control logic on its own message thread, where posted commands arrive
 * in receiveObject and events in receiveEvent. Those handlers create, prepare, stream and release
 * a CaptureSession and its Encoder. An optional NetworkHandler, instantiated from the class
 * registered as "NetWork", sees each message first, can consume it, and supplies the encoder. UI
 * updates reach an activity messenger only while one is attached and enabled, and the last UI
 * state is kept so a newly attached activity can be brought up to date. Shutdown releases capture,
 * closes the handler and stops the service.
 */
package unnamed;

import com.vellevia.camlib.service.ServiceEx;

public class CaptureController implements LogReceiver {

    /**
     * Messenger on the handler of the thread this controller listens to. Each session gets its own
     * copy, and the controller posts START and START_STRIMING to it to continue its own work.
     */
    Logger messenger;
    CaptureSession session = null;
    private ServiceEx service;
    private Encoder encoder = null;
    private Logger activityMessenger;
    /**
     * The last UI state sent; ACTIVITY_START re-sends it so a newly attached activity matches the
     * service.
     */
    private int uiState = 0;
    private NetworkHandler networkHandler;

    /**
     * Blocks while the message thread starts, for up to 60 s. Without a registered "NetWork" class
     * the network handler stays null, so every message is handled here and START_STRIMING never
     * gets an encoder.
     */
    public CaptureController(ServiceEx service) throws IllegalAccessException, InstantiationException, InterruptedException {
        this.service = service;
        messenger = new MessageThread("CaptureService", this, true).getMessenger();
        Class<?> networkClass = (Class<?>) MainApp.getMiscObject("NetWork");
        if (networkClass != null) {
            networkHandler = (NetworkHandler) networkClass.newInstance();
            networkHandler.setLogger(messenger);
        }
    }

    private void setUiState(int state) {
        uiState = state;
        sendUi(ActivityAction.UI_CONTROL, uiState);
    }

    /**
     * With no enabled activity messenger, the update is dropped rather than queued.
     */
    private void sendUi(ActivityAction action, Object... args) {
        if (isActive()) {
            activityMessenger.logObject("CaptureService", action, args);
        }
    }

    private boolean isActive() {
        return activityMessenger != null && activityMessenger.isEnabled();
    }

    public Logger getMessenger() {
        return messenger;
    }


    /**
     * Capture is released before the handler is closed and the service is stopped, so no session
     * or encoder outlives the service.
     */
    public void shutdown() {
        releaseCapture();
        if (networkHandler != null) networkHandler.close();
        activityMessenger = null;
        messenger.logEnd("CaptureService");
        service.shutdown();
        service.stopSelf();
    }

    @Override
    public void receiveEvent(String from, LogEvent msgID, Object... args) {
        // When a network handler is registered and returns false, the event is consumed and the
        // switch is skipped.
        if (networkHandler == null || networkHandler.handleMessage(from, msgID, args))
            switch (msgID) {
                case MSG_DEF_END:
                    shutdown();
                    break;

                case MSG_DEF_FATAL_ERROR:
                    DeveloperMessage.sendErrorReport(service, args, false);
                    sendUi(ActivityAction.SHOW_FATAL_MSG, args);
                    shutdown();
                    break;

                case MSG_DEF_CRITICAL_ERROR:
                    // The auto-start flag is cleared only with a UI attached. Otherwise it stays,
                    // so CaptureRestartTask can restart capture.
                    if (isActive()) MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, false);

                    DeveloperMessage.sendErrorReport(service, args, false);
                    releaseCapture();
                    if (isActive()) {
                        setUiState(17);
                        sendUi(ActivityAction.SHOW_CRITICAL_ERROR, args);
                    } else {
                        new Thread(new CaptureRestartTask(this)).start();
                    }
                    break;
                default:
                    break;
            }
    }

    @Override
    public void receiveObject(String from, Object event, Object... params) {
        // The cast comes before the network handler sees the message, so only ServiceCommand
        // values may be posted here.
        ServiceCommand cmd = (ServiceCommand) event;
        if (networkHandler != null && !networkHandler.handleMessage(from, event, params)) return;
        switch (cmd) {
            // START leaves the switch and reaches the session rebuild below.
            case START:
                break;
            case ACTIVITY_STOP:
                activityMessenger = null;
                // With the auto-start flag set, the service stays alive without a UI.
                if (!MainApp.getPrefs().getBoolean(CaptureFlag.CAPTURE_START_FLAG)) shutdown();
                return;
            case ACTIVITY_START:
                activityMessenger = (Logger) params[0];
                setUiState(uiState);
                if (session != null && session.isOpened())
                    if (session.isPrepared()) {
                        setUiState(1);
                        sendUi(ActivityAction.INIT_SURFACE, session);
                    }
                // without a session, fall through to creating one
                if (session == null) break;
                return;
            case SEND_UI_STATE:
                setUiState((Integer) params[0]);
                return;
            case START_STRIMING:
                if (from.equals("CaptureActivityCtrl")) MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, true);
                // The encoder is created once and reused until releaseCapture closes it; if none
                // can be obtained, the command is ignored.
                if (encoder == null) {
                    encoder = networkHandler == null ? null : networkHandler.getNetworkInterface(activityMessenger);
                    if(encoder==null)
                    	return;
                }
                // UI state 2 is sent whenever the encoder is ready, even when no prepared session
                // took the encoder.
                if (encoder.isReady()) {
                	if (session != null && !session.isStreaming() && session.isPrepared()) {
                        AnalyticsReporter.sendEventObject(AppEvent.CAPTURE_START);
                        service.updateNotification(true);
                        session.attachEncoder(encoder);
                    }
                    setUiState(2);
                }
                return;
            case STOP_STRIMING:
                AnalyticsReporter.sendEventObject(AppEvent.CAPTURE_STOP);
                if (from.equals("CaptureActivityCtrl")) MainApp.getPrefs().putBoolean(CaptureFlag.CAPTURE_START_FLAG, false);
                service.updateNotification(false);
                releaseCapture();
                // Posting START back to this messenger makes a fresh session be built after the
                // old one was released.
                messenger.logObject("CaptureService", ServiceCommand.START);
                return;

            case UPDATE_CAPTURE:
                if (session != null) session.updateCapture(isActive(), params);
                return;

            case UPDATE_CAMERA_READY:
                if (session != null) {
                    setUiState(1);
                    sendUi(ActivityAction.INIT_SURFACE, session);
                }
                return;
            case READY_TO_STRIMING:
                if (session != null && session.isOpened()) {
                    if (session.isStreaming()) {
                        setUiState(2);
                    } else {
                        session.prepare();
                        // A prepared session starts streaming by itself only when autoStart and
                        // the auto-start flag are both set.
                        if (CaptureSettings.autoStart && MainApp.getPrefs().getBoolean(CaptureFlag.CAPTURE_START_FLAG)) {
                            messenger.logObject("CaptureService", ServiceCommand.START_STRIMING);
                        } else {
                            setUiState(4);
                        }
                    }
                }
                return;
            default:
                return;
        }
        // Only START, or ACTIVITY_START without a session, reaches this point; any old session and
        // encoder are released before the new session starts.
        releaseCapture();
        service.updateNotification(false);
        session = new CaptureSession(messenger.copy());
        if (session.start(isActive())) {
            setUiState(1);
            sendUi(ActivityAction.INIT_SURFACE, session);
        }
    }

    /**
     * The session is released before the encoder, and each reference is cleared after a successful
     * release, so a repeated call does nothing; any exception is logged, not thrown.
     */
    public void releaseCapture() {
        try {
            if (session != null) {
                session.release();
                session = null;
            }
            if (encoder != null) {
                encoder.close();
                encoder = null;
            }

        } catch (Exception ex) {
            ErrorLogger.logError("CaptureService", "stop", ex);
        }
    }

}
