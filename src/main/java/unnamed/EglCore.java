/*
 * Sets up EGL for GLES 2 drawing. The constructor initialises the default display, picks one 8-bit
 * RGBA config and creates a context, optionally sharing objects with another context. Every
 * surface made here uses that same config. makeCurrent binds a surface with this context for both
 * draw and read. release undoes the setup in reverse order and can be called again afterwards.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL display and GLES 2 context, optionally sharing objects with another context. With
 * FLAG_RECORDABLE the config can draw into a MediaCodec input surface. Surfaces are made by
 * EglWindowSurface through this class.
 */
public class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    /**
     * The attribute named for recordable configs. It goes into the attribute list only when
     * FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    /**
     * A null shared context makes a context of its own share group.
     */
    public EglCore(EGLContext shared, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into slot 0 and the minor into slot 1.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1))
            throw new RuntimeException("eglInitialize failed");
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is requested. A call that succeeds with zero matches
        // still counts as failure.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0)
            throw new RuntimeException("eglChooseConfig failed");
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, shared == null ? EGL14.EGL_NO_CONTEXT : shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // Context creation failure is read through eglGetError, so check turns any pending error
        // into an exception.
        check("eglCreateContext");
    }

    private static void check(String op) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS)
            throw new RuntimeException(op + ": EGL error 0x" + Integer.toHexString(error));
    }

    public EGLSurface createWindowSurface(Surface surface) {
        EGLSurface result = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        check("eglCreateWindowSurface");
        return result;
    }

    public EGLSurface createPbufferSurface(int width, int height) {
        EGLSurface result = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        check("eglCreatePbufferSurface");
        return result;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context))
            throw new RuntimeException("eglMakeCurrent failed");
    }

    public boolean swapBuffers(EGLSurface surface) {
        // Returns EGL's result rather than throwing, so the caller decides what a failed swap
        // means.
        return EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Stamps the next swapped frame, in nanoseconds; the encoder takes it as the frame's time.
     */
    public void setPresentationTime(EGLSurface surface, long nanos) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nanos);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first, so the context is not current while it is being destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // Reset even when already released, so a second release() skips the EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
