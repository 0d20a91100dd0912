/*
 * Reads every video preference once in the constructor and resolves it into a fixed value, falling
 * back where a setting is missing or invalid. The getters expose those values and nothing is
 * re-read afterwards. The encoder entry decides the mime type and colour format, the size decides
 * the camera limits, and those limits bound the fps used for the bitrate, so the steps run in that
 * order.
 */
package unnamed;

import android.media.MediaCodecInfo;

import org.json.JSONObject;

/**
 * The video configuration of one capture session, read once from the preferences: capture method,
 * encoder, size and colour format, camera options, frame rate, bitrate, key-frame interval and
 * the text stamp.
 */
public class VideoSettings {
	private int method;
	private String encoderName;
	private String mime;
	private PreviewParams videoSize;
	private CameraOptions camera;
	private int fps;
	private int bitrate;
	private int keyFrameInterval;
	private boolean timeStamp;
	private String stamp;

	/**
	 * Throws when no encoder is listed or the camera has no matching size or frame rate.
	 */
	public VideoSettings(PrefStore prefs) throws Exception {
		method = prefs.getIntDefault(VideoPref.VIDEO_CAPTURE_METHOD, CaptureSettings.defaultCaptureMethod);
		EncoderList list = new EncoderList().load();
		encoderName = prefs.getStringDefault(VideoPref.VIDEO_ACTIVE_ENCODER_NAME, null);
		// A stored name that is no longer listed, or no name at all, falls back to the first
		// listed encoder.
		if (!list.contains(encoderName))
			encoderName = list.getFirstName();
		JSONObject entry = list.getEntry(encoderName);
		if (entry == null)
			throw new Exception("Video encoder not found");
		// Uses the encoder entry's mime type, or the first known mime type when the entry has
		// none.
		mime = entry.optString("mime", CaptureSettings.mimeTypes[0]);

		// An unset or unparsable size (the app may set an empty default) falls back to 640x480.
		int[] size = CameraTools.parseResolution(prefs.getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, CaptureSettings.defaultSize));
		if (size == null)
			size = new int[] { 640, 480 };
		int color = EncoderList.getColor(entry, method);
		// When the entry gives no colour format, method 0 draws into a codec input surface and so
		// takes the surface format, while method 1 feeds camera buffers and takes semi-planar YUV.
		if (color < 0)
			color = method == 0 ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
					: MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		videoSize = new PreviewParams(size[0], size[1], color);
		camera = new CameraOptions(size[0], size[1]);

		// The encoder runs at the chosen rate, kept inside the range the camera delivers.
		fps = prefs.getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24);
		// Example: a preferred 60 with a camera range of 15 to 30 gives 30, and a preferred 10
		// gives 15.
		fps = Math.max(camera.getFpsMin(), Math.min(camera.getFpsMax(), fps));
		int kbps = prefs.getIntDefault(VideoPref.VIDEO_BITRATE, 0);
		// A set bitrate is in kbit/s, so 2500 becomes 2500000 bit/s; 0 or less leaves it to
		// BitrateCalculator with the quality (default 1), the size, the clamped fps and the mime
		// type.
		bitrate = kbps > 0 ? kbps * 1000
				: BitrateCalculator.calcBitrate(prefs.getIntDefault(VideoPref.VIDEO_QUALITY, 1), size[0], size[1], fps, mime);
		keyFrameInterval = prefs.getIntDefault(VideoPref.VIDEO_KEYFRAME_INTERVAL, CaptureSettings.keyFrameInterval);
		timeStamp = prefs.getBooleanDefault(VideoPref.VIDEO_TIME_STAMP, false);
		stamp = prefs.getStringDefault(VideoPref.VIDEO_STAMP, "");
		// The stored string can still be null, so this makes sure getStamp never returns null.
		if (stamp == null)
			stamp = "";
	}

	public int getMethod() {
		return method;
	}

	public String getEncoderName() {
		return encoderName;
	}

	public String getMime() {
		return mime;
	}

	public PreviewParams getVideoSize() {
		return videoSize;
	}

	public CameraOptions getCamera() {
		return camera;
	}

	public int getFps() {
		return fps;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getKeyFrameInterval() {
		return keyFrameInterval;
	}

	public boolean isTimeStamp() {
		return timeStamp;
	}

	public String getStamp() {
		return stamp;
	}
}
