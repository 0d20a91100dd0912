/*
 * Runs capture method 0 on one message thread: commands and logger events arrive through the
 * MessageThread messenger, and frame callbacks through a Handler made when that thread starts, so
 * camera and GL state is touched from one thread. initSurface builds the EGL core, a pbuffer, the
 * external camera texture and the renderer; START_ENCODING adds an EGL surface over the codec's
 * input surface. Each frame is latched, drawn with the crop transform and color matrix into the
 * encoder surface, stamped, then announced to the view. The end event or a critical error releases
 * camera, GL objects and codec.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * The GL capture render thread (method 0). It opens the camera into an external texture, draws
 * each frame with the video effects into the encoder input surface once START_ENCODING came, and
 * posts UPDATE_SURFACE to the preview view, whose context shares the texture. Camera and encoder
 * errors go to the service logger.
 */
public class CaptureRenderThread implements LogReceiver, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CaptureEGLRender";

    /**
     * Owned from construction: released and nulled at the end or on a critical error.
     */
    private BitrateCalculator codecHolder;
    private VideoSettings settings;
    private Logger logger;
    /**
     * Commands posted here arrive in receiveObject on the render thread.
     */
    private Logger messenger;
    private Handler handler;

    private CameraController cameraController;
    /**
     * Result of the last openCamera; startPreview does nothing while it is false.
     */
    private boolean cameraOpen = false;

    private EglCore core;
    /** A 1x1 pbuffer that keeps the context current while no encoder surface exists. */
    private EglWindowSurface offscreen;
    /**
     * Exists only after both START_ENCODING and initSurface; frames are encoded only while it is
     * set.
     */
    private EglWindowSurface encoderSurface;
    /**
     * Kept so a rebuilt EGL core can wrap the same codec surface again in initSurface.
     */
    private Surface inputSurface;
    private EglSurface cameraTexture;
    private SurfaceTexture surfaceTexture;
    private RectRenderer renderer;
    /**
     * The crop matrix from startPreview, used by the renderer and sent to the view.
     */
    private float[] transform = TextureHolder.identity();
    /**
     * Overwritten by each frame; the view receives a clone so the next frame cannot change what it
     * holds.
     */
    private final float[] texMatrix = new float[16];

    private Logger viewMessenger;
    /**
     * The context the GL core shares objects with; it goes to the view with each frame.
     */
    private EGLContext viewContext;

    public CaptureRenderThread(BitrateCalculator codecHolder, VideoSettings settings, Logger logger) throws InterruptedException {
        this.codecHolder = codecHolder;
        this.settings = settings;
        this.logger = logger;
        messenger = new MessageThread(TAG, this, true).getMessenger();
    }

    public Logger getMessenger() {
        return messenger;
    }

    @Override
    public void receiveEvent(String name, LogEvent event, Object... args) {
        switch (event) {
            case MSG_DEF_START:
                // Frame callbacks are delivered on this thread, between the commands.
                handler = new Handler(Looper.myLooper());
                openCamera();
                break;
            case MSG_DEF_CRITICAL_ERROR:
            case MSG_DEF_FATAL_ERROR:
                // The payload ends with message and cause: [tag, message, cause] from a Logger,
                // [message, cause] from a failing command.
                logger.logCriticalException(TAG, String.valueOf(args[args.length - 2]), (Throwable) args[args.length - 1]);
                // then released as at the end
            case MSG_DEF_END:
                release();
                viewMessenger = null;
                // Null after the first release, so a later end or error does not release the codec
                // twice.
                if (codecHolder != null) {
                    codecHolder.release();
                    codecHolder = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveObject(String name, Object event, Object... args) {
        switch ((CaptureCommand) event) {
            case INIT_WINDOW_SURFACE:
                // args[0] must be an InitSurfaceArgs.
                initSurface((InitSurfaceArgs) args[0]);
                break;
            case START_ENCODING:
                // Only the first request gets the codec; the encoder stays for the session.
                if (inputSurface == null && codecHolder != null) {
                    inputSurface = codecHolder.getInputSurface();
                    codecHolder.setCallback((EncoderCallback) args[0]);
                    // Without a GL core yet, initSurface wraps inputSurface later.
                    if (core != null)
                        encoderSurface = new EglWindowSurface(core, inputSurface, false);
                }
                break;
            case UPDATE_CAMERA:
                // Full reopen: the old camera is released first, then the new one previews into
                // the current texture if one exists.
                releaseCamera();
                openCamera();
                startPreview();
                break;
            case UPDATE_VIDEO:
                // Only the color matrix changes; texture and renderer stay.
                loadEffects();
                break;
            case UPDATE_CAMERA_PARAMS:
                if (cameraController != null)
                    cameraController.updateParams();
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        // Uses the camera chosen in the current settings.
        cameraController = new CameraController(settings.getCamera(), logger);
        // -1 keeps the camera's own preview format; frames go to the texture, not to buffers.
        cameraOpen = cameraController.openCamera(-1);
    }

    /**
     * Rebuilds the GL side sharing objects with the view's context (a context of its own when no
     * view is given), then restarts the preview on the new texture.
     */
    private void initSurface(InitSurfaceArgs args) {
        // The preview must stop before the texture it feeds is released below.
        if (cameraController != null)
            cameraController.stopPreviewAndRelease();
        // Old GL objects go first, so a second call for a new view rebuilds from scratch.
        releaseGl();
        viewMessenger = args.getViewMessenger();
        viewContext = args.getContext();
        core = new EglCore(viewContext, EglCore.FLAG_RECORDABLE);
        offscreen = new EglWindowSurface(core, 1, 1);
        // A context must be current before textures and programs are created; the pbuffer serves
        // until an encoder surface exists.
        offscreen.makeCurrent();
        if (inputSurface != null)
            encoderSurface = new EglWindowSurface(core, inputSurface, false);
        cameraTexture = new EglSurface(new TextureHolder(TextureKind.TEXTURE_EXT));
        renderer = new RectRenderer(new Geometry(ShapeType.RECTANGLE));
        renderer.setTexture(cameraTexture.getTextureId());
        loadEffects();
        // Bound to the camera texture id; its frame callbacks are posted to the handler from the
        // start event, on this thread.
        surfaceTexture = new SurfaceTexture(cameraTexture.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this, handler);
        startPreview();
    }

    /**
     * Tells the service it may stream once the camera previews into the texture.
     */
    private void startPreview() {
        // Called after initSurface and after each camera reopen; it needs both an open camera and
        // a texture.
        if (!cameraOpen || surfaceTexture == null)
            return;
        transform = cropMatrix(settings.getCamera().getPreviewWidth(), settings.getCamera().getPreviewHeight(),
                settings.getVideoSize().getWidth(), settings.getVideoSize().getHeight());
        renderer.setTransform(transform);
        if (cameraController.startPreviewTexture(surfaceTexture))
            logger.logObject(TAG, ServiceCommand.READY_TO_STRIMING);
    }

    /**
     * Scales the camera image to fill the video frame, cropping the sides or the top and bottom
     * where the aspect ratios differ.
     */
    private static float[] cropMatrix(int cameraWidth, int cameraHeight, int videoWidth, int videoHeight) {
        // Example: a 640x480 camera (1.333) into 1280x720 video (1.778) gives 0.75, so m[5] =
        // 1.333 scales y and crops top and bottom; 1920x1080 into 640x480 gives 1.333 in m[0],
        // cropping the sides; equal ratios leave the identity.
        float ratio = ((float) cameraWidth / cameraHeight) / ((float) videoWidth / videoHeight);
        float[] m = TextureHolder.identity();
        if (ratio > 1)
            m[0] = ratio;
        else
            m[5] = 1 / ratio;
        return m;
    }

    private void loadEffects() {
        // Before initSurface there is no texture for a matrix; initSurface calls this again.
        if (cameraTexture == null)
            return;
        PrefStore prefs = MainApp.getPrefs();
        // Unset sliders read as 50 and the two switches as off.
        cameraTexture.getHolder().setColorMatrix(TextureHolder.colorMatrix(
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_BRIGHTNESS, 50),
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_CONTRAST, 50),
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_SATURATION, 50),
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_COLOR_RED, 50),
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_COLOR_GREEN, 50),
                prefs.getIntDefault(VideoPref.VIDEO_EFFECT_COLOR_BLUE, 50),
                prefs.getBoolean(VideoPref.VIDEO_EFFECT_MONOCHROME),
                prefs.getBoolean(VideoPref.VIDEO_EFFECT_NEGATIVE)));
    }

    /**
     * Latches the new camera frame, draws it into the encoder surface (when encoding) stamped with
     * the camera time, and hands the texture to the view.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // A frame of a texture released since is dropped.
        if (texture != surfaceTexture)
            return;
        try {
            (encoderSurface != null ? encoderSurface : offscreen).makeCurrent();
            // Frames are latched even while not encoding, so the view keeps getting the newest
            // image.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            if (encoderSurface != null) {
                // The viewport is set to the video size on every frame, since the surface made
                // current may differ in size.
                GLES20.glViewport(0, 0, settings.getVideoSize().getWidth(), settings.getVideoSize().getHeight());
                cameraTexture.getHolder().setTextureMatrix(texMatrix);
                renderer.draw(cameraTexture.getHolder());
                // The camera timestamp, in nanoseconds, becomes the presentation time, so encoded
                // timing follows capture time.
                encoderSurface.setPresentationTime(surfaceTexture.getTimestamp());
                // Swapping submits the drawn frame to the codec's input surface.
                encoderSurface.swapBuffers();
            }
            // The view gets the texture id, crop matrix, shared context and a copy of the texture
            // matrix, and draws from the shared texture itself.
            if (viewMessenger != null)
                viewMessenger.logObject(TAG, ViewRenderEvent.UPDATE_SURFACE, cameraTexture.getTextureId(), transform,
                        viewContext, texMatrix.clone());
        } catch (Exception e) {
            // A GL failure is reported as critical to the service, not handled here.
            logger.logCriticalException(TAG, "drawFrame", e);
        }
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        cameraOpen = false;
    }

    /**
     * GL objects are deleted with the pbuffer current; the input surface belongs to the codec.
     */
    private void releaseGl() {
        try {
            if (surfaceTexture != null) {
                // The listener is removed first so no callback arrives for a released texture.
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (cameraTexture != null) {
                offscreen.makeCurrent();
                cameraTexture.release(true);
                cameraTexture = null;
            }
            // Surfaces go before the core they belong to.
            if (encoderSurface != null) {
                encoderSurface.release();
                encoderSurface = null;
            }
            if (offscreen != null) {
                offscreen.release();
                offscreen = null;
            }
            if (core != null) {
                // The core is released last, after every surface made from it.
                core.release();
                core = null;
            }
        } catch (Exception e) {
            // A failure skips the remaining releases; it is logged, not rethrown.
            logger.logException(TAG, "releaseGl", e);
        }
    }

    private void release() {
        releaseCamera();
        releaseGl();
        // Dropping the reference keeps a later initSurface from wrapping it; the codec itself is
        // released by receiveEvent.
        inputSurface = null;
    }
}
