/*
 * Event names sent to analytics as their toString text.
 */
package unnamed;

public enum AppEvent {
	APP_START,
	APP_END,
	CAPTURE_CLICK,
	CAPTURE_START,
	CAPTURE_STOP,
	FATAL_DLG,
	ERROR_DLG
}
