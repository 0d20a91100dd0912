/*
 * Shows frames from the capture session in an on-demand GLSurfaceView. On each surface change it
 * builds a renderer and external texture on the GL thread, records the current EGL context, and
 * sends INIT_WINDOW_SURFACE with its own messenger and that context. UPDATE_SURFACE messages
 * arriving on that messenger set the texture and matrices and request a redraw only when their
 * context matches the recorded one.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlCaptureView extends GLSurfaceView implements LogReceiver, GLSurfaceView.Renderer {

    private RectRenderer renderer;
    private TextureHolder textureHolder;
    private PreviewSurface parent;
    private Logger dispatcher;
    private Logger logger;
    /**
     * Messenger of this view's own message thread. It is created only when a dispatcher is given,
     * and onDrawFrame draws nothing while it is null.
     */
    private Logger glThread;
    /**
     * Volatile because message handling sets it while onDrawFrame reads it on the GL thread. It
     * stays false until a frame for the current EGL context arrives.
     */
    private volatile boolean frameReady = false;
    private EGLContext eglContext = null;
    private int failCount = 0;

    public GlCaptureView(Context context, PreviewSurface parent, Logger dispatcher, Logger logger) throws InterruptedException {
        super(context);
        this.parent = parent;
        this.dispatcher = dispatcher;
        this.logger = logger;
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (dispatcher != null) {
            glThread = new MessageThread("ActivityEGLRender", this, false).setUnloggedEvent(ViewRenderEvent.UPDATE_SURFACE).getMessenger();
        }
    }

    public void release() {
        try {
            // Clearing the dispatcher first stops a later onSurfaceChanged from announcing a new
            // surface to the session.
            dispatcher = null;
            if (textureHolder != null) {
                textureHolder.release();
                textureHolder = null;
            }
            if (glThread != null) {
                glThread.logEnd("ActivityEGLRender");
            }
        } catch (Exception e) {
            ErrorLogger.logError("ActivityEGLRender", "release", e);
        }
    }

    @Override
    public void receiveEvent(String callerId, LogEvent event, Object... arguments) {
        switch (event) {
            case MSG_DEF_CRITICAL_ERROR:
                logger.logCriticalArgs(callerId, arguments);
                break;
        }
    }

    @Override
    public void receiveObject(String callerId, Object event, Object... arguments) {
        // The arguments are texture (int), transform (float[]), EGL context and texture matrix
        // (float[]), in that order.
        switch ((ViewRenderEvent) event) {
            case UPDATE_SURFACE:
                renderer.setTexture((int) arguments[0]);
                renderer.setTransform((float[]) arguments[1]);
                // A message carrying a context other than the one recorded in onSurfaceChanged,
                // such as one sent before a surface change, leaves frameReady false and skips
                // requestRender.
                frameReady = eglContext.equals(arguments[2]);
                textureHolder.setTextureMatrix((float[]) arguments[3]);
                if (frameReady)
                    requestRender();
                break;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (glThread != null && frameReady) {
            try {
                renderer.draw(textureHolder);
                failCount = 0;
            } catch (Exception e) {
                try {
                    // Only the sixth consecutive failure and those after it are logged as
                    // critical; a successful draw resets the count to zero.
                    failCount++;
                    if (failCount > 5)
                        throw e;
                } catch (Exception e2) {
                    logger.logCriticalException("ActivityEGLRender", "onDrawFrame", e2);
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        frameReady = false;
        try {
            // Surface changes can repeat, so the previous texture is released before new GL
            // objects are made on the current context.
            if (textureHolder != null)
                textureHolder.release();
            renderer = new RectRenderer(new Geometry(ShapeType.RECTANGLE));
            textureHolder = new TextureHolder(TextureKind.TEXTURE_EXT);
            Log.i("ActivityEGLRender", " onSurfaceChanged " + width + "x" + height + " " + EGL14.eglGetCurrentContext());
            eglContext = EGL14.eglGetCurrentContext();
            if (dispatcher != null)
                dispatcher.logObject("ActivityEGLRender",
                        CaptureCommand.INIT_WINDOW_SURFACE, new InitSurfaceArgs(glThread, eglContext));
        } catch (Exception e) {
            // A failure asks the parent to rebuild the view. It is logged as critical only when
            // the parent refuses because its rebuild limit is reached.
            if (!parent.recreateRender())
                logger.logCriticalException("ActivityEGLRender", "onSurfaceChanged", e);
            else
                logger.logException("ActivityEGLRender", "onSurfaceChanged", e);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            GlInfo.saveGlInfo(gl);
            Log.i("ActivityEGLRender", "onSurfaceCreated");
        } catch (Exception e) {
            logger.logException("ActivityEGLRender", "onSurfaceCreated", e);
        }
    }
}
