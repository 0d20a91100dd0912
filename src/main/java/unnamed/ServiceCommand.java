/*
 * Names the requests and notifications passed to the capture thread; the constants carry no data
 * of their own.
 */
package unnamed;

/**
 * Commands to CaptureController on the "CaptureService" thread.
 */
public enum ServiceCommand {
	START, ACTIVITY_START, ACTIVITY_STOP, SEND_UI_STATE, START_STRIMING, STOP_STRIMING, UPDATE_CAPTURE, UPDATE_CAMERA_READY, READY_TO_STRIMING
}
