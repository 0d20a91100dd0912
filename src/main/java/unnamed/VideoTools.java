/*
 * Keeps the stored capture method and the active encoder name consistent with the encoder list.
 * changeCapture moves the encoder to fit a method, changeEncoder moves the method to fit an
 * encoder, and createEncoder builds the capture controller for a method. An encoder supports a
 * method when EncoderList.getColor for that pair is zero or more. Both change methods reload the
 * list, read and write MainApp's preferences, and log and swallow any exception, which leaves the
 * preferences as they were.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The capture methods (0: GL into the codec surface, 1: camera buffers into the codec) and the
 * rules keeping the chosen encoder and method compatible.
 */
public class VideoTools {
	public static final int[] captureMethods = new int[] { 0, 1 };
	/**
	 * Label resource for each capture method, matched to captureMethods by index.
	 */
	public static final int[] captureLabelIds = new int[] { ResourceIds.glsurface, ResourceIds.data_buffer };

	public static VideoEncoder createEncoder(int method, Logger logger) {
		// Only 0 gets the EGL controller; any other value, not just 1, gets
		// CaptureSurfaceController.
		if (method == 0)
			return new EglCaptureController(logger);
		return new CaptureSurfaceController(logger);
	}

	/**
	 * Called after a new method is stored: when the active encoder has no colour format for it,
	 * the first listed encoder that has one becomes active.
	 */
	public static void changeCapture(int method) {
		try {
			PrefStore prefs = MainApp.getPrefs();
			EncoderList list = new EncoderList().load();
			if (EncoderList.getColor(list.getEntry(prefs.getString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME)), method) >= 0)
				return;
			for (JSONObject entry : list.getEncoders())
				if (EncoderList.getColor(entry, method) >= 0) {
					prefs.putString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME, entry.optString("name"));
					return;
				}
		} catch (Exception e) {
			ErrorLogger.logError("VideoTools", "changeCapture", e);
		}
	}

	/**
	 * Called after a new encoder is stored: when the active method cannot feed it, the first
	 * method that can becomes active.
	 */
	public static void changeEncoder(String name) {
		try {
			PrefStore prefs = MainApp.getPrefs();
			JSONObject entry = new EncoderList().load().getEntry(name);
			if (entry == null || EncoderList.getColor(entry, prefs.getIntDefault(VideoPref.VIDEO_CAPTURE_METHOD, CaptureSettings.defaultCaptureMethod)) >= 0)
				return;
			// Methods are tried in array order, so 0 wins when the encoder accepts both.
			for (int method : captureMethods)
				if (EncoderList.getColor(entry, method) >= 0) {
					prefs.putInt(VideoPref.VIDEO_CAPTURE_METHOD, method);
					return;
				}
		} catch (Exception e) {
			ErrorLogger.logError("VideoTools", "changeEncoder", e);
		}
	}
}
