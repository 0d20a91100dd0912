/*
 * Lifecycle hooks for a capture method's preview view, returned by CaptureSession.createSurface.
 */
package unnamed;

/**
 * The preview view a capture method puts into the activity's layout.
 */
public interface CaptureSurface {
	void onPause();

	void onPrepare();

	void onDetach();
}
