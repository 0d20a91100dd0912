/*
 * Command values posted as objects to CaptureRenderThread, whose receiveObject switches on them.
 */
package unnamed;

/**
 * Commands to the GL render thread (CaptureRenderThread).
 */
public enum CaptureCommand {
	INIT_WINDOW_SURFACE, START_ENCODING, UPDATE_CAMERA, UPDATE_VIDEO, UPDATE_CAMERA_PARAMS
}
