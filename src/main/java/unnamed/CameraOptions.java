/*
 * Snapshots the active camera's preferences into values that CameraController and
 * CameraParams.applyParams read through getters. The constructor picks a supported preview size
 * and fps range via CameraTools, throwing if either is missing, then calls loadSettings. Each
 * *Enabled flag is true only when its preference is stored, and loadSettings can be called again
 * to refresh.
 */
package unnamed;

import static unnamed.CameraPrefKey.*;

public class CameraOptions {
    private boolean zoomEnabled = false;
    private int zoomLevel;
    private boolean exposureEnabled = false;
    private int exposureCompensation;
    private boolean stabilizationEnabled = false;
    private boolean videoStabilization;
    private boolean flashEnabled = false;
    private boolean flashTorch;

    private String[] overrideValues;
    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private boolean frontFacing;
    private int fpsMin;
    private int fpsMax;

    public CameraOptions(int previewWidth, int previewHeight) throws Exception {

        PrefStore prefs = MainApp.getPrefs();
        this.cameraId = prefs.getIntDefault(CAMERA_ACTIVE_CAMERA, 0);
        // A null result aborts construction; otherwise result[0] and result[1] become the preview
        // width and height used by openCamera and buffer sizing.
        int[] result = CameraTools.findResolutions(cameraId, 0, previewWidth, previewHeight);
        if (result == null) {
            throw new Exception("Resolution " + previewWidth + "x" + previewHeight + " for camera not found");
        }
        this.previewWidth = result[0];
        this.previewHeight = result[1];

        // FPS defaults to 24; findFps returns the min and max pair that openCamera sets.
        int fps = prefs.getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24);
        result = CameraTools.findFps(cameraId, fps);
        if (result == null) {
            throw new Exception("FPS " + fps + " for camera not found");
        }
        this.frontFacing = prefs.getIndexedInt(CAMERA__FACING, cameraId) == 1;
        this.fpsMin = result[0];
        this.fpsMax = result[1];
        loadSettings();
    }

    public int getCameraId() {
        return cameraId;
    }

    public void loadSettings() {
        PrefStore prefs = MainApp.getPrefs();

        // Integer.MIN_VALUE marks an absent preference, so only a stored value enables zoom.
        int zoomPercent = prefs.getIntForIndex(CAMERA__ZOOM, cameraId, Integer.MIN_VALUE);
        zoomEnabled = zoomPercent != Integer.MIN_VALUE;
        if (zoomEnabled) {
            int maxZoom = prefs.getIntForIndex(CAMERA__SUPPORT_MAX_ZOOM, cameraId, 0);
            // Scales a 0-100 percent onto 0..maxZoom. With maxZoom 30, 100% gives 3100/101 = 30
            // and 50% gives 15. A value of 101 gives 31, which is clamped.
            zoomLevel = zoomPercent * (maxZoom + 1) / 101;
            if (zoomLevel > maxZoom) {
                zoomLevel = maxZoom;
                ErrorLogger.logError("CameraOptions", "zoomEffect > maxZoom");
            }
        }

        int exposure = prefs.getIntForIndex(CAMERA__EXPOSURE, cameraId, Integer.MIN_VALUE);
        exposureEnabled = exposure != Integer.MIN_VALUE;
        if (exposureEnabled) {
            // The stored value is an offset from the minimum compensation: with a minimum of -12,
            // a stored 12 gives 0.
            exposureCompensation = exposure + prefs.getIntForIndex(CAMERA__SUPPORT_MIN_EXPOSURE, cameraId, Integer.MIN_VALUE);
        }

        stabilizationEnabled = prefs.containsIndexed(CAMERA__STABILIZATION, cameraId);
        if (stabilizationEnabled) {
            videoStabilization = prefs.getBooleanForIndex(CAMERA__STABILIZATION, cameraId, false);
        }

        flashEnabled = prefs.containsIndexed(CAMERA__FLASH_MODES, cameraId);
        if (flashEnabled) {
            flashTorch = prefs.getBooleanForIndex(CAMERA__FLASH_MODES, cameraId, false);
        }

        // Indexed like CameraParams.PARAM_KEYS, with null where nothing is stored; applyParams
        // relies on this alignment.
        overrideValues = new String[CameraParams.PARAM_KEYS.length];
        for (int i = 0; i < CameraParams.PARAM_KEYS.length; i++) {
            overrideValues[i] = prefs.getStringForIndex(CameraParams.PARAM_KEYS[i], cameraId, null);
        }
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public String[] getOverrideValues() {
        return overrideValues;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public boolean isExposureEnabled() {
        return exposureEnabled;
    }

    public int getFpsMin() {
        return fpsMin;
    }

    public boolean isVideoStabilization() {
        return videoStabilization;
    }

    public int getFpsMax() {
        return fpsMax;
    }

    public boolean isStabilizationEnabled() {
        return stabilizationEnabled;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public boolean isFlashTorch() {
        return flashTorch;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

}
