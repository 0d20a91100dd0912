/*
 * Drives one legacy android.hardware.Camera kept in a static field, so every controller instance
 * shares the same device. openCamera must come first. It opens the configured id, sets preview
 * size, fps range and format, and then layers the option-driven settings from
 * CameraParams.applyParams. startPreview or startPreviewTexture attaches a surface and starts
 * frames, and updateParams re-applies options only while previewing. release tears the device
 * down. Failures are caught, logged and returned as false rather than thrown.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

public class CameraController {
    /**
     * Static, so a camera opened through one controller is visible to all of them; openCamera
     * releases whatever is still held here before opening.
     */
    private static Camera camera;
    private CameraOptions options;
    Logger logger;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Holds -1 until openCamera stores the requested format, or the camera default when -1 was
     * requested. startPreview sizes its buffers from it.
     */
    private int previewFormat = -1;
    private boolean previewing = false;
    /**
     * Set on the first startPreview, so the three callback buffers and the converter are
     * registered only once per controller.
     */
    private boolean callbackBuffersAdded = false;
    /**
     * Turned off by release, which silences critical reports from updateParams,
     * stopPreviewAndRelease and both preview starters.
     */
    private boolean logErrors = true;

    public CameraController(CameraOptions options, Logger logger) {
        this.options = options;
        this.logger = logger;
    }

    /**
     * Acts only for a RuntimeException whose message mentions setParameters. It wipes the
     * persisted per-camera selections, so a later loadSettings finds them absent and leaves those
     * options disabled, then logs the live parameters. String.valueOf turns a null message into
     * "null", so the check cannot throw.
     */
    private void logParamsError(Exception ex) {
        if (ex instanceof RuntimeException) {
            if (String.valueOf(ex.getMessage()).contains("setParameters")) {
                CameraParams.clearParams();
                try {
                    ErrorLogger.logError("CameraEx", "flatten: " + camera.getParameters().flatten());
                } catch (Exception ignored) {
                }
            }
        }
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Does nothing unless a camera is open and previewing. It overlays the options as last loaded;
     * it does not call loadSettings itself.
     */
    public void updateParams() {
        try {
            if (camera != null && previewing) {
                Camera.Parameters params = camera.getParameters();
                CameraParams.applyParams(params, options);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            if (logErrors) {
                logParamsError(e);
                logger.logCriticalException("CameraEx", "updateParams", e);
            }
        }
    }

    /**
     * Leaves the camera open so preview can restart without openCamera; only the offscreen texture
     * made by startPreview is released. Returns true even when nothing was previewing.
     */
    public boolean stopPreviewAndRelease() {
        boolean result = false;
        try {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            if (surfaceHolder != null) {
                surfaceHolder = null;
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            result = true;
        } catch (Exception e) {
            if (logErrors) {
                logger.logCriticalException("CameraEx", "stopPreview", e);
            }
        }
        return result;
    }

    public boolean openCamera(int previewFormat) {
        boolean result = false;
        try {
            if (camera != null) {
                try {
                    ErrorLogger.logError("CameraEx", "Double release");
                    camera.release();
                    camera = null;
                } catch (Exception e) {
                    ErrorLogger.logError("CameraEx", "release2", e);
                }
            }

            Log.i("CameraEx", "Camera: " + options.getPreviewWidth() + "x" + options.getPreviewHeight()
                    + " " + options.getFpsMin() + "-" + options.getFpsMax());
            this.previewFormat = previewFormat;

            try {
                // A failed open is logged, not rethrown, so camera stays null and the branch below
                // reports it and returns false.
                camera = Camera.open(options.getCameraId());
            } catch (Exception e) {
                logger.logException("CameraEx", "opening " + options.getCameraId(), e);
            }

            if (camera == null) {
                logger.logCritical("CameraEx", "error opening default camera");
            } else {
                camera.setErrorCallback(new CameraErrorCallback(this));

                Camera.Parameters params = camera.getParameters();
                params.setRecordingHint(true);
                params.setPreviewSize(options.getPreviewWidth(), options.getPreviewHeight());
                // Camera.Parameters takes fps scaled by 1000: an options range of 15-30 becomes
                // 15000-30000.
                params.setPreviewFpsRange(options.getFpsMin() * 1000, options.getFpsMax() * 1000);
                // -1 means no format was requested, so the camera default is kept and stored.
                if (previewFormat != -1)
                    params.setPreviewFormat(previewFormat);
                else
                    this.previewFormat = params.getPreviewFormat();

                CameraParams.applyParams(params, options);

                camera.setParameters(params);
                try {
                    camera.setDisplayOrientation(0);
                } catch (Exception e) {
                    logger.logException("CameraEx", "setDisplayOrientation", e);
                }
                result = true;
            }
        } catch (Exception e) {
            logParamsError(e);
            Log.d("CameraEx", "Params: " + options.getPreviewWidth() + "x" + options.getPreviewHeight()
                    + " " + options.getFpsMin() + "-" + options.getFpsMax() + " " + previewFormat);

            logger.logCriticalException("CameraEx", "create", e);
        }
        return result;
    }

    /**
     * Uses a caller-owned texture and registers no callback buffers. It throws, and so returns
     * false, if openCamera has not succeeded.
     */
    public boolean startPreviewTexture(SurfaceTexture tex) {
        boolean result = true;
        try {
            if (previewing) {
                stopPreviewAndRelease();
            }
            camera.setPreviewTexture(tex);
            camera.startPreview();
            previewing = true;

        } catch (Exception e) {
            result = false;
            if (logErrors) {
                logger.logCriticalException("CameraEx", "startPreview", e);
            }
        }
        return result;
    }

    public boolean startPreview(SurfaceHolder surfaceHolder, PreviewDataConverter converter) {
        boolean result = true;
        try {
            if (previewing) {
                stopPreviewAndRelease();
            }
            this.surfaceHolder = surfaceHolder;
            // Without a holder, a SurfaceTexture named from the clock (100 to 199) is created;
            // this controller owns it.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                // no display given: preview into an offscreen texture
                surfaceTexture = new SurfaceTexture((int) (System.currentTimeMillis() % 100) + 100);
                camera.setPreviewTexture(surfaceTexture);
            }
            if (!callbackBuffersAdded) {
                callbackBuffersAdded = true;
                // Bytes per frame = width × height × bits per pixel / 8. For example, 640x480 NV21
                // (12 bits) gives 460800.
                int bufferBytesLength = options.getPreviewWidth() * options.getPreviewHeight() * ImageFormat.getBitsPerPixel(previewFormat) / 8;
                // preallocate buffers
                for (int i = 0; i < 3; i++) {
                    camera.addCallbackBuffer(new byte[bufferBytesLength]);
                }
                camera.setPreviewCallbackWithBuffer(converter);
            }
            camera.startPreview();
            previewing = true;

        } catch (Exception e) {
            result = false;
            if (logErrors) {
                logger.logCriticalException("CameraEx", "startPreview", e);
            }
        }
        return result;
    }

    /**
     * Each of reconnect, stop, callback detach and release has its own try, so a failing step
     * doesn't skip the rest, and the static field is cleared regardless.
     */
    public void release() {
        try {
            logErrors = false;
            if (camera != null) {
                try {
                    camera.reconnect();
                } catch (Exception e) {
                    logger.logException("CameraEx", "reconnect", e);
                }
                try {
                    if (previewing) {
                        camera.stopPreview();
                    }
                } catch (Exception e) {
                    logger.logException("CameraEx", "stopPreview2", e);
                }
                try {
                    if (callbackBuffersAdded) {
                        camera.setPreviewCallbackWithBuffer(null);
                    }
                    camera.release();
                } catch (Exception e) {
                    logger.logException("CameraEx", "release", e);
                }
                camera = null;
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

        } catch (Exception e) {
            logger.logException("CameraEx", "destroy", e);
        }
    }

}
