/*
 * Ties one EGLSurface to the EglCore that made it and forwards the current, swap and timestamp
 * calls to the core with that surface. The window form can also own the android Surface behind it;
 * the pbuffer form has none. The core must outlive this object, because release calls into it.
 */
package unnamed;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL surface of an EglCore: a window surface on an android.view.Surface (such as an encoder
 * input surface), or a small off-screen pbuffer that keeps the context current with no window.
 */
public class EglWindowSurface {
    private EglCore core;
    private EGLSurface eglSurface;
    private Surface surface;
    /**
     * Only the window constructor sets this. The pbuffer form leaves it false and surface null.
     */
    private boolean releaseSurface;

    /**
     * With releaseSurface, release() also releases the Surface; otherwise its owner does.
     */
    public EglWindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = core.createWindowSurface(surface);
    }

    public EglWindowSurface(EglCore core, int width, int height) {
        this.core = core;
        // Gives the context a surface to be current on when there is no window.
        eglSurface = core.createPbufferSurface(width, height);
    }

    public void makeCurrent() {
        core.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return core.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nanos) {
        core.setPresentationTime(eglSurface, nanos);
    }

    /**
     * The context stays current, so GL objects can still be deleted before the core is released.
     */
    public void release() {
        // Guarded, so a second release does not destroy the surface again.
        if (eglSurface != null) {
            core.releaseSurface(eglSurface);
            eglSurface = null;
        }
        if (releaseSurface && surface != null)
            surface.release();
        surface = null;
    }
}
