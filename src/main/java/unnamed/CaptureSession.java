/*
 * Holds one capture session's encoder objects and state flags. start probes the device and builds,
 * in order, the settings, the video codec, the capture method and, when audio is enabled, the
 * audio capture; attachEncoder then routes their output, updateCapture applies option changes and
 * release tears it all down. Failures go as critical to the logger given at construction and leave
 * the result or flags false.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One capture session, made by CaptureController: probes the device once per app version, reads
 * the video settings, starts the video encoder and the capture method (VideoEncoder), and, once an
 * Encoder is attached, the audio path.
 */
public class CaptureSession {
	/**
	 * Arguments of UPDATE_CAPTURE naming what the effects dialogs changed. No argument (or null)
	 * means all.
	 */
	public static final Object EFFECTS = "EFFECTS";
	public static final Object CAMERA_EFFECTS = "CAMERA_EFFECTS";
	public static final Object VIDEO_EFFECTS = "VIDEO_EFFECTS";
	public static final Object AUDIO_EFFECTS = "AUDIO_EFFECTS";

	private final Logger logger;
	private VideoSettings settings;
	private BitrateCalculator codec;
	private VideoEncoder videoEncoder;
	private AudioCapture audio;
	/**
	 * opened, prepared and streaming only turn true in start, prepare and attachEncoder; release
	 * resets opened and streaming but leaves prepared.
	 */
	private boolean opened = false;
	private boolean prepared = false;
	private boolean streaming = false;

	public CaptureSession(Logger serviceMessengerCopy) {
		logger = serviceMessengerCopy;
	}

	/**
	 * Returns true once the capture method is open. Without a UI, the preview starts at once
	 * without a surface; otherwise it waits for the surface made by createSurface.
	 */
	public boolean start(boolean uiActive) {
		try {
			PrefStore prefs = MainApp.getPrefs();
			String sign = MainApp.getAppVersion();
			// The camera and video encoder probes log a fatal error when they fail.
			if (!CameraTools.initConfig(logger, sign, prefs) || !VideoEncoderTools.initEncoderConfig(logger, sign, prefs))
				return false;
			// Its false result is ignored, so a failing audio probe does not stop video.
			AudioEncoderTools.initConfig(logger, sign, prefs);

			settings = new VideoSettings(prefs);
			// Made before the capture method so open can take it; for method 0 its input surface
			// exists from here on.
			codec = new BitrateCalculator(settings, logger);
			videoEncoder = VideoTools.createEncoder(settings.getMethod(), logger);
			opened = videoEncoder.open(settings, codec, uiActive);
			if (opened && !uiActive && settings.getMethod() == 0)
				videoEncoder.start();
			// Audio counts as on unless the preference says otherwise, and is built only when the
			// capture method opened.
			if (opened && prefs.getBooleanDefault(AudioPref.AUDIO_ENABLED, true))
				audio = new AudioCapture(logger, prefs);
			return opened;
		} catch (Exception e) {
			logger.logCriticalException("CaptureSession", "start", e);
			return false;
		}
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Called when the preview runs (READY_TO_STRIMING).
	 */
	public void prepare() {
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isStreaming() {
		return streaming;
	}

	/**
	 * Sends encoded video (and audio when enabled) to the encoder's callbacks.
	 */
	public void attachEncoder(Encoder encoder) {
		try {
			videoEncoder.configure(encoder.createCallback(settings.getMime(), true));
			if (audio != null)
				audio.start(encoder.createCallback(AudioCapture.MIME, false));
			// Set only when both callbacks were attached without an exception.
			streaming = true;
		} catch (Exception e) {
			logger.logCriticalException("CaptureSession", "attachEncoder", e);
		}
	}

	/**
	 * Applies changed options: camera settings, video effects (GL method only) and audio
	 * settings, as named by params[0]; empty params (the resets) apply all and reopen the camera.
	 */
	public void updateCapture(boolean uiActive, Object[] params) {
		try {
			// Example: null, an empty array or {null} all give EFFECTS; {VIDEO_EFFECTS} runs only
			// the pause branch below.
			Object what = params != null && params.length > 0 && params[0] != null ? params[0] : EFFECTS;
			// Matched by identity with the constants above.
			if (what == EFFECTS || what == CAMERA_EFFECTS) {
				settings.getCamera().loadSettings();
				// A reset clears settings that the open camera keeps, so it is reopened.
				if (what == EFFECTS)
					videoEncoder.reset();
				else
					videoEncoder.resume();
			}
			// Video effect changes go through the encoder's pause; a full reset does this after
			// the camera step.
			if (what == EFFECTS || what == VIDEO_EFFECTS)
				videoEncoder.pause();
			// Audio settings are reloaded only when an audio path exists.
			if ((what == EFFECTS || what == AUDIO_EFFECTS) && audio != null)
				audio.loadSettings(MainApp.getPrefs());
		} catch (Exception e) {
			logger.logCriticalException("CaptureSession", "updateCapture", e);
		}
	}

	/**
	 * Ends the capture method (its render thread releases camera and video codec), then the
	 * audio path.
	 */
	public void release() {
		// The flags drop first so isOpened and isStreaming read false during teardown.
		opened = false;
		streaming = false;
		try {
			if (videoEncoder != null)
				videoEncoder.release();
			else if (codec != null)
				codec.release();
		} catch (Exception e) {
			ErrorLogger.logError("CaptureSession", "release", e);
		}
		// Runs even when the video release threw, since that exception is caught above.
		if (audio != null)
			audio.release();
	}

	/**
	 * The preview view for the activity.
	 */
	public CaptureSurface createSurface(Activity a, ViewGroup container, FrameLayout.LayoutParams p) {
		return videoEncoder.createSurface(a, container, p);
	}

	public VideoEncoder getVideoEncoder() {
		return videoEncoder;
	}
}
