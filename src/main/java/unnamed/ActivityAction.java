/*
 * CaptureActivity's receiveObject switches on these to update the controls, swap the preview or
 * show an error dialog.
 */
package unnamed;

/**
 * Messages from the service to CaptureActivity.
 */
public enum ActivityAction {
	UI_CONTROL, INIT_SURFACE, SHOW_CRITICAL_ERROR, SHOW_FATAL_MSG
}
