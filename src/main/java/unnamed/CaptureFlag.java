/*
 * Single-constant enum whose name serves as a boolean preference key read by CaptureRestartTask.
 */
package unnamed;

/**
 * Preference key: capture is started, or resumed after a restart, by itself.
 */
public enum CaptureFlag {
	CAPTURE_START_FLAG
}
