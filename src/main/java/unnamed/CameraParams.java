/*
 * Stores camera capabilities and user selections in preferences keyed per camera through
 * PrefStore.indexedKey, and applies selections to Camera.Parameters. saveSupportedParams writes
 * capability lists as semicolon-joined strings and zoom ratios as comma-joined deltas, and
 * readParamList and getParamList split lists back. applyParams copies a CameraOptions snapshot
 * onto parameters before CameraController calls setParameters. A list counts as supported only if
 * it holds a value other than its key's default.
 */
package unnamed;

import static unnamed.CameraPrefKey.*;

import android.content.SharedPreferences;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CameraParams {
    /**
     * Removed for every camera by clearParams: the selections, not the SUPPORT_ capability lists,
     * so detected capabilities survive a reset.
     */
    private static final CameraPrefKey[] CLEARABLE_KEYS = new CameraPrefKey[]{CAMERA__ZOOM, CAMERA__COLOR_EFFECT,
            CAMERA__SCENE_MODES, CAMERA__WHITE_BALANCE, CAMERA__ANTIBANDING, CAMERA__FLASH_MODES, CAMERA__FOCUS_MODES,
            CAMERA__EXPOSURE, CAMERA__STABILIZATION};
    /**
     * The three arrays below list color effect, scene mode, white balance, antibanding and focus
     * mode in the same order; CameraOptions.overrideValues is indexed by PARAM_KEYS.
     */
    public static final CameraPrefKey[] PARAM_KEYS = new CameraPrefKey[]{CAMERA__COLOR_EFFECT,
            CAMERA__SCENE_MODES, CAMERA__WHITE_BALANCE, CAMERA__ANTIBANDING, CAMERA__FOCUS_MODES};
    public static final CameraPrefKey[] SUPPORT_KEYS = new CameraPrefKey[]{CAMERA__SUPPORT_COLOR_EFFECT,
            CAMERA__SUPPORT_SCENE_MODES, CAMERA__SUPPORT_WHITE_BALANCE, CAMERA__SUPPORT_ANTIBANDING, CAMERA__SUPPORT_FOCUS_MODES};
    public static final int[] SUPPORTED_ENTRY_IDS = new int[]{ResourceIds.color_effect, ResourceIds.scene_mode, ResourceIds.white_balance, ResourceIds.antibanding, ResourceIds.focus_mode};
    /**
     * A list holding only this value is treated as unsupported by hasNonDefaultValue. Keys
     * returning null count any non-empty list.
     */
    public static String getDefaultValue(CameraPrefKey key) {
        String defValue;
        switch (key) {
            case CAMERA__SUPPORT_ANTIBANDING:
                defValue = "off";
                break;
            case CAMERA__SUPPORT_COLOR_EFFECT:
                defValue = "none";
                break;
            default:
                defValue = null;
        }
        return defValue;
    }

    /**
     * Returns null rather than an empty list. Otherwise it returns a mutable LinkedList copy,
     * since Arrays.asList is fixed-size.
     */
    public static LinkedList<String> getParamList(CameraPrefKey key, int cameraId) {
        List<String> list = readParamList(key, cameraId);
        LinkedList<String> linkedList = null;
        if (list != null && list.size() > 0) {
            linkedList = new LinkedList<>(list);
        }
        return linkedList;
    }

    /**
     * Returns null when nothing is stored or reading throws. An empty stored string splits into a
     * single "" element.
     */
    public static List<String> readParamList(CameraPrefKey key, int cameraId) {
        List<String> vals = null;
        String val = null;
        try {
            val = MainApp.getPrefs().getStringForIndex(key, cameraId, null);
        } catch (Exception ignored) {
        }
        if (val != null) {
            vals = Arrays.asList(val.split(";"));
        }
        return vals;
    }

    /**
     * Iterates camera indexes 0 to CAMERA_NUMBER_OF_CAMERAS - 1 and batches removals into one
     * asynchronous apply.
     */
    public static void clearParams() {
        try {
            PrefStore prefs = MainApp.getPrefs();
            int cameras = prefs.getInt(CAMERA_NUMBER_OF_CAMERAS);
            SharedPreferences.Editor prefsEditor = prefs.getPrefs().edit();
            for (int i = 0; i < cameras; i++) {
                for (int j = 0; j < CLEARABLE_KEYS.length; j++) {
                    prefsEditor.remove(PrefStore.indexedKey(CLEARABLE_KEYS[j], i));
                }
            }
            prefsEditor.apply();
        } catch (Exception e) {
            ErrorLogger.logError("CameraExParams", "clearParams", e);
        }
    }

    /**
     * Only writes into the caller's editor; the caller commits it. Each capability block has its
     * own try, so one unsupported query doesn't stop the others.
     */
    public static void saveSupportedParams(int cameraId, SharedPreferences.Editor prefsEditor,
                                           Camera.Parameters params, Camera.CameraInfo cameraInfo) {
        try {
            putListParam(CAMERA__SUPPORT_COLOR_EFFECT, cameraId, prefsEditor, params);
            putListParam(CAMERA__SUPPORT_SCENE_MODES, cameraId, prefsEditor, params);
            putListParam(CAMERA__SUPPORT_WHITE_BALANCE, cameraId, prefsEditor, params);
            putListParam(CAMERA__SUPPORT_ANTIBANDING, cameraId, prefsEditor, params);
            putListParam(CAMERA__SUPPORT_FLASH_MODES, cameraId, prefsEditor, params);
            putListParam(CAMERA__SUPPORT_FOCUS_MODES, cameraId, prefsEditor, params);

            boolean supported;

            try {
                supported = params.isVideoStabilizationSupported();
                if (supported) {
                    // Only a true result is written, so an absent key means unsupported.
                    prefsEditor.putBoolean(PrefStore.indexedKey(CAMERA__SUPPORT_STABILIZATION, cameraId), supported);
                }
            } catch (Exception e) {
                ErrorLogger.logError("CameraExParams", "getParams stab " + cameraId, e);
            }

            try {
                int maxExposure = params.getMaxExposureCompensation();
                int minExposure = params.getMinExposureCompensation();
                // An equal min and max (for example 0 and 0) means no adjustable exposure, so
                // neither bound is stored.
                if (maxExposure != minExposure) {
                    prefsEditor.putInt(PrefStore.indexedKey(CAMERA__SUPPORT_MAX_EXPOSURE, cameraId), maxExposure);
                    prefsEditor.putInt(PrefStore.indexedKey(CAMERA__SUPPORT_MIN_EXPOSURE, cameraId), minExposure);
                }
            } catch (Exception e) {
                ErrorLogger.logError("CameraExParams", "getParams exposure " + cameraId, e);
            }

            try {
                if (params.isZoomSupported()) {

                    List<Integer> zooms = params.getZoomRatios();
                    // Stores differences between consecutive ratios, the first taken against 0:
                    // ratios [100, 150, 200] become "100,50,50" and the trailing comma is trimmed.
                    // Fewer than two ratios store nothing.
                    if (zooms.size() >= 2) {

                        // store the differences between consecutive zoom ratios
                        int previous = 0;
                        StringBuilder builder = new StringBuilder();
                        for (Integer i : zooms) {
                            builder.append(i - previous);
                            previous = i;
                            builder.append(',');
                        }
                        if (builder.length() > 0) {
                            builder.setLength(builder.length() - 1);
                        }
                        prefsEditor.putString(PrefStore.indexedKey(CAMERA__SUPPORT_ZOOMS, cameraId), builder.toString());

                        prefsEditor.putInt(PrefStore.indexedKey(CAMERA__SUPPORT_MAX_ZOOM, cameraId), params.getMaxZoom());
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError("CameraExParams", "getParams zoom " + cameraId, e);
            }

        } catch (Exception e) {
            ErrorLogger.logError("CameraExParams", "getParams " + cameraId, e);
        }

    }

    /**
     * A key not handled by the switch leaves keys null, so its stored entry is removed.
     */
    private static void putListParam(CameraPrefKey key, int cameraId, SharedPreferences.Editor prefsEditor, Camera.Parameters params) {
        try {
            List<String> keys = null;
            switch (key) {
                case CAMERA__SUPPORT_COLOR_EFFECT:
                    keys = params.getSupportedColorEffects();
                    break;
                case CAMERA__SUPPORT_ANTIBANDING:
                    keys = params.getSupportedAntibanding();
                    break;
                case CAMERA__SUPPORT_WHITE_BALANCE:
                    keys = params.getSupportedWhiteBalance();
                    break;
                case CAMERA__SUPPORT_SCENE_MODES:
                    keys = params.getSupportedSceneModes();
                    break;
                case CAMERA__SUPPORT_FLASH_MODES:
                    keys = params.getSupportedFlashModes();
                    break;
                case CAMERA__SUPPORT_FOCUS_MODES:
                    keys = params.getSupportedFocusModes();
                    break;
            }
            // Removes the entry when the device reports nothing or only the default, for example
            // antibanding ["off"]. The list ["off","50hz"] is stored as "off;50hz".
            if (keys == null || !hasNonDefaultValue(key, keys)) {
                prefsEditor.remove(PrefStore.indexedKey(key, cameraId));
            } else {
                StringBuilder builder = new StringBuilder();
                for (String value : keys) {
                    builder.append(value);
                    builder.append(';');
                }
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                }
                prefsEditor.putString(PrefStore.indexedKey(key, cameraId), builder.toString());
            }

        } catch (Exception e) {
            ErrorLogger.logError("CameraExParams", "addListParam " + key.toString() + " " + cameraId, e);
        }
    }

    /**
     * Only enabled options are set. Flash is forced to torch or off. Values aren't checked against
     * capabilities, and the single catch means one throwing setter skips the rest.
     */
    public static void applyParams(Camera.Parameters params, CameraOptions options) {
        try {
            if (options.isZoomEnabled()) {
                params.setZoom(options.getZoomLevel());
            }
            if (options.isExposureEnabled()) {
                params.setExposureCompensation(options.getExposureCompensation());
            }
            if (options.isStabilizationEnabled()) {
                params.setVideoStabilization(options.isVideoStabilization());
            }
            if (options.isFlashEnabled()) {
                params.setFlashMode(options.isFlashTorch() ? Camera.Parameters.FLASH_MODE_TORCH
                        : Camera.Parameters.FLASH_MODE_OFF);
            }

            String[] override = options.getOverrideValues();
            for (int i = 0; i < PARAM_KEYS.length; i++) {
                // Null or empty overrides leave the camera's current value in place.
                if (override[i] != null && override[i].length() > 0) {
                    switch (PARAM_KEYS[i]) {
                        case CAMERA__COLOR_EFFECT:
                            params.setColorEffect(override[i]);
                            break;
                        case CAMERA__ANTIBANDING:
                            params.setAntibanding(override[i]);
                            break;
                        case CAMERA__WHITE_BALANCE:
                            params.setWhiteBalance(override[i]);
                            break;
                        case CAMERA__SCENE_MODES:
                            params.setSceneMode(override[i]);
                            break;
                        case CAMERA__FOCUS_MODES:
                            params.setFocusMode(override[i]);
                            break;
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.logError("CameraExParams", "setParams", e);
        }
    }

    public static boolean isParamSupported(CameraPrefKey key, int cameraId) {
        List<String> list = readParamList(key, cameraId);
        // Reads the stored capability list and applies the same default-only rule used when
        // saving.
        return hasNonDefaultValue(key, list);
    }

    /**
     * Counts items that differ from the key's default. Color effect ["none","mono"] gives 1, so
     * true; ["none"] gives false, and null or empty lists give false.
     */
    public static boolean hasNonDefaultValue(CameraPrefKey key, List<String> list) {
        boolean supported = false;
        if (list != null) {
            int cnt = 0;
            String defValue = getDefaultValue(key);
            if (defValue != null) {
                for (String item : list) {
                    if (!defValue.equals(item)) {
                        cnt++;
                    }
                }
            } else {
                cnt = list.size();
            }
            supported = cnt > 0;
        }
        return supported;
    }

}
