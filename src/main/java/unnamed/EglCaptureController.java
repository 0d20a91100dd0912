/*
 * Adapts the VideoEncoder interface to a capture render thread. open() builds a
 * CaptureRenderThread and keeps its messenger, and later lifecycle calls post CaptureCommand
 * values to it rather than doing GL work here. createSurface hands the same messenger to a
 * PreviewSurface, so it should follow open: with a null messenger the view never starts its own
 * thread and draws nothing. acceptsEncoder is a standalone probe that sets up a real encoder with
 * an EGL surface on its input and then tears everything down. Apart from getSupportedFormats, each
 * overridden method catches and logs its own exceptions.
 */
package unnamed;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Forwards lifecycle calls as commands to the session messenger created in open(). Before open,
 * dispatcher is null: start, reset, pause and resume do nothing, and configure and release fail
 * into the log.
 */
public class EglCaptureController implements VideoEncoder {


    /**
     * Receives this class's errors and is passed on to the render thread and to every preview view
     * created here.
     */
    private Logger logger;
    /**
     * Messenger of the CaptureRenderThread built in open. Each open replaces it, and each
     * PreviewSurface created afterwards gets it, so the preview posts to the same thread.
     */
    private Logger dispatcher;
    private VideoSettings encoderSettings;

    public EglCaptureController(Logger l) {
        logger = l;
    }

    @Override
    public CaptureSurface createSurface(Activity activity, ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        PreviewSurface result = null;
        try {
            // On failure the exception is logged and null is returned, so callers must cope with a
            // missing surface.
            result = new PreviewSurface(activity, container, container.getContext(), layoutParams, logger, dispatcher);
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "createSurface", e);
        }
        return result;
    }

    @Override
    public void start() {
        try {
            // InitSurfaceArgs is built with no arguments here, unlike the view, which sends its
            // own messenger and EGL context with the same command.
            if (dispatcher != null)
                dispatcher.logObject("CaptureEGL", CaptureCommand.INIT_WINDOW_SURFACE, new InitSurfaceArgs());
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "initNullSurface", e);
        }
    }

    @Override
    public void configure(EncoderCallback info) {
        try {
            dispatcher.logObject("CaptureEGL", CaptureCommand.START_ENCODING, info);
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "startRequest", e);
        }
    }

    @Override
    public boolean open(VideoSettings encoderSettings, BitrateCalculator bitrateCalculator, boolean surfaceExist) {
        try {
            // Settings are stored before the thread is built. If construction throws, they stay
            // set while the previous messenger is kept and false is returned.
            this.encoderSettings = encoderSettings;
            dispatcher = new CaptureRenderThread(bitrateCalculator, this.encoderSettings, logger).getMessenger();
            return true;
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "create", e);
            return false;
        }
    }

    @Override
    public boolean acceptsEncoder(String name, String mime) {
        MediaFormat vidFmt;
        MediaCodec vidCodec = null;
        Surface surface = null;
        EglWindowSurface capSurface = null;
        EglCore core = null;
        EglSurface eglSurface = null;
        SurfaceTexture surfaceTexture = null;
        try {
            // A preview with no container and no messenger is built first, then a recordable EGL
            // core; an exception in any step counts as unsupported.
            new PreviewSurface(null, null, MainApp.getInstance(), null, null, null);
            core = new EglCore(null, EglCore.FLAG_RECORDABLE);
            int[] res = CameraTools.parseResolution("640x480");
            int width = res[0];
            int height = res[1];
            vidCodec = MediaCodec.createByCodecName(name);
            vidFmt = MediaFormat.createVideoFormat(mime, width, height);
            // A fixed 640x480, 24 fps, surface-input format is used. The pair passes only if
            // configure, createInputSurface, EGL window binding and external-texture creation all
            // succeed.
            vidFmt.setInteger(MediaFormat.KEY_BIT_RATE, BitrateCalculator.calcBitrate(1, width, height, 24, mime));
            vidFmt.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
            vidFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            vidFmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, CaptureSettings.keyFrameInterval);
            vidCodec.configure(vidFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = vidCodec.createInputSurface();
            capSurface = new EglWindowSurface(core, surface, false);
            capSurface.makeCurrent();
            eglSurface = new EglSurface(new TextureHolder(TextureKind.TEXTURE_EXT));
            surfaceTexture = new SurfaceTexture(eglSurface.getTextureId());
            Log.i("CaptureEGL", "Test OK " + name + " " + mime);
            // The finally block still runs after this return, so the probe's objects are released
            // whether the test passes or fails.
            return true;
        } catch (Exception e) {
            ErrorLogger.logError("CaptureEGL", "supportTest " + name + " " + mime, e);
        } finally {
            // EGL objects are released in one block and the codec's input surface and codec in a
            // second, so an exception while freeing the first group still lets the codec be
            // released.
            try {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (capSurface != null) {
                    capSurface.release();
                }
                if (eglSurface != null) {
                    eglSurface.release(true);
                }
                if (core != null) {
                    core.release();
                }
            } catch (Exception ex1) {
                ErrorLogger.logError("CaptureEGL", "supportTestR2", ex1);
            }
            try {
                if (surface != null) {
                    surface.release();
                }
                if (vidCodec != null) {
                    vidCodec.release();
                }
            } catch (Exception ex2) {
                ErrorLogger.logError("CaptureEGL", "supportTestR1", ex2);
            }
        }
        return false;
    }

    @Override
    public int[] getSupportedFormats() {
        // Only surface input is offered, matching the probe's COLOR_FormatSurface setting.
        return new int[]{
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        };
    }

    @Override
    public void release() {
        try {
            // Unlike the other calls, a failure here is logged as non-critical.
            dispatcher.logEndAndWait("CaptureEGL");
        } catch (Exception e) {
            logger.logException("CaptureEGL", "stop", e);
        }
    }

    @Override
    public void reset() {
        try {
            // reset, pause and resume each post one command with no arguments: UPDATE_CAMERA,
            // UPDATE_VIDEO and UPDATE_CAMERA_PARAMS respectively.
            if (dispatcher != null)
                dispatcher.logObject("CaptureEGL", CaptureCommand.UPDATE_CAMERA);
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "updateCapture", e);
        }
    }

    @Override
    public void pause() {
        try {
            if (dispatcher != null)
                dispatcher.logObject("CaptureEGL", CaptureCommand.UPDATE_VIDEO);
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "updateVideo", e);
        }
    }

    @Override
    public void resume() {
        try {
            if (dispatcher != null)
                dispatcher.logObject("CaptureEGL", CaptureCommand.UPDATE_CAMERA_PARAMS);
        } catch (Exception e) {
            logger.logCriticalException("CaptureEGL", "updateCameraParams", e);
        }
    }
}
