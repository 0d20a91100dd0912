/*
 * Enum with one constant, used as a render message kind.
 */
package unnamed;

/**
 * Messages handled by GlCaptureView.receiveObject. UPDATE_SURFACE is the only kind.
 */
public enum ViewRenderEvent {

    UPDATE_SURFACE

}
