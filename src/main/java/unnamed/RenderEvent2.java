package unnamed;

/**
 * Messages handled by GlCaptureView.receiveObject. UPDATE_SURFACE is the only kind.
 */
public enum RenderEvent2 {

    UPDATE_SURFACE

}
