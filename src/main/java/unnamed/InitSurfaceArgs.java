/*
 * An immutable pair created by the sender and read on the render thread. The no-argument
 * constructor gives the case with no preview view, with both fields null.
 */
package unnamed;

import android.opengl.EGLContext;

/**
 * Payload of INIT_WINDOW_SURFACE: the preview view's messenger and the EGL context the render
 * thread shares its camera texture with. Both are null when no view shows the preview.
 */
public class InitSurfaceArgs {
    private Logger viewMessenger;
    private EGLContext context;

    public InitSurfaceArgs() {
    }

    public InitSurfaceArgs(Logger viewMessenger, EGLContext context) {
        this.viewMessenger = viewMessenger;
        this.context = context;
    }

    public Logger getViewMessenger() {
        return viewMessenger;
    }

    public EGLContext getContext() {
        return context;
    }
}
