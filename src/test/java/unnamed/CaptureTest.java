/*
 * Runs capture sessions inside ServiceEx with one camera, capture method 1 and messages exchanged
 * through MessageThread messengers. It then tests the static helpers the settings rest on: bitrate
 * sizing, the camera and encoder probes, encoder and method matching, audio probing and scaling,
 * and the stamp's character map. setUp creates the service first, then reads MainApp's preferences
 * from the running app, while tearDown only stops camera feeding. Track and TestEncoder receive
 * what a session's encoders output, so its frames can be counted and inspected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.vellevia.camlib.service.ServiceEx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.devices.Devices;

/**
 * Capture and encoding: a session run through CaptureController with the device stand-ins and
 * capture method 1, then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
	private ServiceController<ServiceEx> service;
	private PrefStore prefs;

	@Before
	public void setUp() {
		Devices.install(1);
		service = Robolectric.buildService(ServiceEx.class).create();
		prefs = MainApp.getPrefs();
		prefs.putInt(VideoPref.VIDEO_CAPTURE_METHOD, 1);
	}

	@After
	public void tearDown() {
		Devices.stopFeeding();
	}

	/** One encoder track: what its callback received. */
	static class Track implements EncoderCallback {
		volatile String codec;
		volatile MediaFormat format;
		/**
		 * Filled by encoder threads and read by the test, so every access locks the list.
		 */
		final List<byte[]> frames = new ArrayList<byte[]>();

		public void onBuffer(ByteBuffer data, int len) {
		}

		public void onOutputBuffer(ByteBuffer out, MediaCodec.BufferInfo info) {
			// Copies info.size bytes from the buffer's position, so each frame stays valid after
			// the codec reuses the buffer.
			byte[] b = new byte[info.size];
			out.get(b);
			synchronized (frames) {
				frames.add(b);
			}
		}

		public void onFormatChanged(MediaFormat f) {
			format = f;
		}

		public void onEvent(String name, int track) {
			// Holds the latest codec name and track number, for example the AVC encoder name plus
			// "/0" for video.
			codec = name + "/" + track;
		}

		int count() {
			synchronized (frames) {
				return frames.size();
			}
		}
	}

	static class TestEncoder implements Encoder {
		final Track video = new Track(), audio = new Track();

		public void close() {
		}

		public boolean isReady() {
			return true;
		}

		public EncoderCallback createCallback(String mime, boolean isVideo) {
			// Video and audio each get one fixed Track, so counts accumulate across calls.
			return isVideo ? video : audio;
		}
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
		// 10 s real-time limit with 20 ms sleeps; the condition is checked before the first sleep,
		// so one that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timeout: " + what);
			Thread.sleep(20);
		}
	}

	/** A UI thread's messenger that queues what the controller sends it as {action, first argument}. */
	private static Logger ui(final LinkedBlockingQueue<Object[]> ui) throws InterruptedException {
		return new MessageThread("TestUi", new LogReceiver() {
			public void receiveObject(String name, Object event, Object... obj) {
				// Keeps only the action and the first argument, which is null when none was sent;
				// logged events are dropped.
				ui.add(new Object[] { event, obj.length > 0 ? obj[0] : null });
			}

			public void receiveEvent(String name, LogEvent event, Object... obj) {
			}
		}, true).getMessenger();
	}

	@Test
	public void withoutNetworkPartCommandsAndEndStillWork() throws Exception {
		// The network part is optional: a controller built without it takes commands and ends its service.
		MainApp.putMiscObject("NetWork", null);
		final ServiceController<ServiceEx> bare = Robolectric.buildService(ServiceEx.class).create();
		LinkedBlockingQueue<Object[]> ui = new LinkedBlockingQueue<Object[]>();
		ServiceEx.getControllerMessenger().logObject("CaptureActivityCtrl", ServiceCommand.ACTIVITY_START, ui(ui));
		// Waits up to 10 s; a null poll fails the test on the array access.
		assertEquals(ActivityAction.UI_CONTROL, ui.poll(10, TimeUnit.SECONDS)[0]);
		bare.destroy();
		waitFor("service stopped", () -> shadowOf(bare.get()).isStoppedBySelf());
	}

	@Test
	public void previewStreamsVideoAndAudioWithStampAndReleases() throws Exception {
		prefs.putBoolean(VideoPref.VIDEO_TIME_STAMP, true);
		prefs.putString(VideoPref.VIDEO_STAMP, "Stamp");
		Devices.startFeeding();
		final LinkedBlockingQueue<Object[]> ui = new LinkedBlockingQueue<Object[]>();
		ServiceEx.getControllerMessenger().logObject("CaptureActivityCtrl", ServiceCommand.ACTIVITY_START, ui(ui));

		CaptureSession session = null;
		List<Object> states = new ArrayList<Object>();
		// Reads UI messages until state 4 arrives, recording every UI_CONTROL state; each poll
		// allows 30 s, and a null result fails the test.
		while (!states.contains(4)) {
			Object[] m = ui.poll(30, TimeUnit.SECONDS);
			assertNotNull("UI got " + states, m);
			if (m[0] == ActivityAction.UI_CONTROL)
				states.add(m[1]);
			if (m[0] == ActivityAction.INIT_SURFACE && session == null) {
				session = (CaptureSession) m[1];
				// No surface view renders here, so the preview starts without one.
				session.getVideoEncoder().start();
			}
		}
		assertTrue(states.indexOf(1) < states.indexOf(4));
		assertTrue(session.isPrepared());

		final TestEncoder encoder = new TestEncoder();
		// Attaching the test encoder turns the prepared session into a streaming one whose output
		// goes to the two Tracks.
		session.attachEncoder(encoder);
		assertTrue(session.isStreaming());
		waitFor("video frames", () -> encoder.video.count() >= 5);
		waitFor("audio frames", () -> encoder.audio.count() >= 3 && encoder.audio.format != null);
		// Track 0 is the video encoder and track 1 the audio encoder, as onEvent reports them.
		assertEquals(Devices.AVC_ENCODER + "/0", encoder.video.codec);
		assertEquals(Devices.AAC_ENCODER + "/1", encoder.audio.codec);
		assertNotNull(encoder.video.format.getByteBuffer("csd-0"));
		assertEquals(2, encoder.audio.format.getByteBuffer("csd-0").remaining());
		assertEquals(640, encoder.video.format.getInteger(MediaFormat.KEY_WIDTH));

		// A frame samples every 64th byte of the 640x480 picture after a 5-byte NAL header: the
		// rows of the stamp band (the bottom 16) hold light glyph blocks, rows above do not.
		byte[] frame;
		synchronized (encoder.video.frames) {
			frame = encoder.video.frames.get(encoder.video.frames.size() - 1);
		}
		int light = 0;
		// Each row holds 10 samples (640 / 64) starting at offset 5 + row * 10; rows 464 to 479
		// are the bottom 16, so row 470's fourth sample sits at 5 + 4700 + 3 = 4708.
		for (int row = 464; row < 480; row++)
			for (int i = 0; i < 10; i++)
				light += (frame[5 + row * 10 + i] & 0xff) > 150 ? 1 : 0;
		assertTrue("stamp drawn", light > 0);
		// The first 400 rows, bytes 5 to 4004, must all be 150 or darker.
		for (int i = 5; i < 5 + 400 * 10; i++)
			assertTrue((frame[i] & 0xff) < 150);

		// Stopping streaming replaces the controller's session, and the old one must then be
		// closed.
		ServiceEx.getControllerMessenger().logObject("CaptureActivityCtrl", ServiceCommand.STOP_STRIMING);
		final CaptureController controller = (CaptureController) org.robolectric.util.ReflectionHelpers.getField(service.get(), "controller");
		final CaptureSession old = session;
		waitFor("new session", () -> controller.session != old);
		assertFalse(old.isOpened());
		final int frames = encoder.video.count(), audioFrames = encoder.audio.count();
		// After 300 ms the counts must be unchanged, so nothing reaches the test encoder once its
		// session is replaced.
		Thread.sleep(300);
		assertEquals(frames, encoder.video.count());
		assertEquals(audioFrames, encoder.audio.count());
	}

	@Test
	public void bitrateFollowsQualitySizeAndFps() {
		int medium = BitrateCalculator.calcBitrate(1, 640, 480, 24, "video/avc");
		// 737280 is 640 * 480 * 24 / 10, a tenth of a bit per pixel per frame at quality 1.
		assertEquals(737280, medium);
		assertEquals(medium / 2, BitrateCalculator.calcBitrate(0, 640, 480, 24, "video/avc"));
		assertEquals(medium * 2, BitrateCalculator.calcBitrate(2, 640, 480, 24, "video/avc"));
		// Quality 7 gives the same as 2, so values above 2 act as the top quality here.
		assertEquals(medium * 2, BitrateCalculator.calcBitrate(7, 640, 480, 24, "video/avc"));
		// Four times the pixels gives four times the bitrate; VP8 gets a quarter more than AVC.
		assertEquals(medium * 4, BitrateCalculator.calcBitrate(1, 1280, 960, 24, "video/avc"));
		assertEquals(medium * 5 / 4, BitrateCalculator.calcBitrate(1, 640, 480, 24, "video/x-vnd.on2.vp8"));
		// The proportional rule gives 320 * 240 / 10 / 2 = 3840 here, yet the result is 64000, a
		// floor for small inputs.
		assertEquals(64000, BitrateCalculator.calcBitrate(0, 320, 240, 1, "video/avc"));
	}

	private void probe() {
		Logger log = new Logger(null);
		Devices.startFeeding();
		// Both probes run with sign v1 and must succeed before the stored support data is used.
		assertTrue(CameraTools.initConfig(log, "v1", prefs));
		assertTrue(VideoEncoderTools.initEncoderConfig(log, "v1", prefs));
	}

	@Test
	public void settingsChooseSizeFpsBitrateAndColour() throws Exception {
		probe();
		// The probe tried the camera's range nearest 24-24: of 15-15 and 10-30, 10-30.
		int[] tried = new int[2];
		Devices.openCamera().getParameters().getPreviewFpsRange(tried);
		// Preview fps ranges are given in thousandths, so 30000 is 30 fps.
		assertEquals(30000, tried[1]);
		// The app's empty default size falls back to 640x480; 60 fps is held to the camera's 30.
		prefs.putString(VideoPref.VIDEO_ACTIVE_RESOLUTION, "");
		prefs.putInt(VideoPref.VIDEO_ACTIVE_FPS, 60);
		VideoSettings s = new VideoSettings(prefs);
		assertEquals(640, s.getVideoSize().getWidth());
		assertEquals(30, s.getFps());
		// The bitrate follows quality 1 at the capped 30 fps, not the 60 requested.
		assertEquals(BitrateCalculator.calcBitrate(1, 640, 480, 30, "video/avc"), s.getBitrate());
		assertEquals(CaptureSettings.keyFrameInterval, s.getKeyFrameInterval());
		// Method 1 gives the encoder semi-planar YUV input.
		assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, s.getVideoSize().getPixelFormat());
		assertEquals("", s.getStamp());

		// A set bitrate (kbit/s) and key-frame interval win; method 0 takes the surface format.
		prefs.putString(VideoPref.VIDEO_ACTIVE_RESOLUTION, "320x240");
		prefs.putInt(VideoPref.VIDEO_BITRATE, 500);
		prefs.putInt(VideoPref.VIDEO_KEYFRAME_INTERVAL, 5);
		prefs.putInt(VideoPref.VIDEO_CAPTURE_METHOD, 0);
		s = new VideoSettings(prefs);
		assertEquals(240, s.getCamera().getPreviewHeight());
		assertEquals(500000, s.getBitrate());
		assertEquals(5, s.getKeyFrameInterval());
		assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, s.getVideoSize().getPixelFormat());
	}

	@Test
	public void encoderListAndMethodStayCompatible() {
		probe();
		EncoderList list = new EncoderList().load();
		assertEquals(1, list.getEncoders().size());
		JSONObject avc = list.getEntry(Devices.AVC_ENCODER);
		// The probed AVC entry supports both methods: the surface format for 0 and semi-planar YUV
		// for 1.
		assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, EncoderList.getColor(avc, 0));
		assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, EncoderList.getColor(avc, 1));
		assertEquals(Devices.AVC_ENCODER, prefs.getString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME));

		HashMap<Integer, Integer> glOnly = new HashMap<Integer, Integer>();
		glOnly.put(0, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		HashMap<Integer, Integer> both = new HashMap<Integer, Integer>(glOnly);
		both.put(1, 19);
		list = new EncoderList();
		list.add(EncoderList.createEntry("gl", "video/avc", glOnly));
		list.add(EncoderList.createEntry("both", "video/avc", both));
		// After finish, the list reloaded by the change methods holds these two entries in this
		// order.
		list.finish();
		assertEquals(1, list.indexOf("both"));
		assertNull(list.getEntry("none"));

		prefs.putString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME, "gl");
		// gl has no colour for method 1, so changeCapture walks the list and makes both active,
		// the first entry that has one.
		VideoTools.changeCapture(1);
		assertEquals("both", prefs.getString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME));
		// The stored method is still 1 from setUp; gl lacks it, so method 0, the first it
		// supports, is stored.
		VideoTools.changeEncoder("gl");
		assertEquals(0, prefs.getInt(VideoPref.VIDEO_CAPTURE_METHOD));
		// both supports the stored method 0, so nothing changes.
		VideoTools.changeEncoder("both");
		assertEquals(0, prefs.getInt(VideoPref.VIDEO_CAPTURE_METHOD));
	}

	@Test
	public void audioProbeRunsOncePerSign() {
		int[] saved = AudioEncoderTools.sampleRates;
		Logger log = new Logger(null);
		try {
			// The static rate table is swapped for the test and restored in finally, so later
			// tests see the original.
			AudioEncoderTools.sampleRates = new int[] { 8000, 44100 };
			assertTrue(AudioEncoderTools.initConfig(log, "v1", prefs));
			assertEquals("8000,44100", prefs.getString(AudioPref.AUDIO_SUPPORT_RATE));
			assertEquals(7, prefs.getInt(AudioPref.AUDIO_EFFECTS_SUPPORT));
			assertTrue(prefs.getBoolean(AudioPref.AUDIO_ENABLED));
			// 22050 is not offered, so the stored rate moves to the first supported one.
			assertEquals(8000, prefs.getInt(AudioPref.AUDIO_RATE));

			// With an empty table and the same sign v1, the stored rates stay as they were, so the
			// probe is skipped; sign v2 probes again and only 22050 is stored.
			AudioEncoderTools.sampleRates = new int[0];
			assertTrue(AudioEncoderTools.initConfig(log, "v1", prefs));
			assertEquals("8000,44100", prefs.getString(AudioPref.AUDIO_SUPPORT_RATE));
			assertTrue(AudioEncoderTools.initConfig(log, "v2", prefs));
			assertEquals("22050", prefs.getString(AudioPref.AUDIO_SUPPORT_RATE));
		} finally {
			AudioEncoderTools.sampleRates = saved;
		}
	}

	@Test
	public void muteAndSensitivityScaleSamples() {
		// Two little-endian 16-bit samples: 0x0010 (16) and 0x6000 (24576).
		byte[] pcm = { 0x10, 0x00, (byte) 0x00, 0x60 };
		// Sensitivity 100 doubles them here: 16 becomes 32, while 24576 * 2 = 49152 exceeds 32767
		// and is clipped to Short.MAX_VALUE.
		AudioCapture.adjust(pcm, 4, false, 100);
		assertEquals(0x20, pcm[0]);
		assertEquals(Short.MAX_VALUE, (short) ((pcm[2] & 0xff) | (pcm[3] << 8)));
		// Muting zeroes every byte of the buffer.
		AudioCapture.adjust(pcm, 4, true, 100);
		assertEquals(0, pcm[0] | pcm[1] | pcm[2] | pcm[3]);
	}

	@Test
	public void charMapFoldsCaseAndFitsCells() {
		assertEquals(CharMap.indexOf('A'), CharMap.indexOf('a'));
		// '0' maps to 0x30 - 0x20 = 16, while space and é give -1.
		assertEquals('0' - 0x20, CharMap.indexOf('0'));
		assertEquals(-1, CharMap.indexOf(' '));
		assertEquals(-1, CharMap.indexOf('\u00e9'));
		// Every glyph width w must satisfy (w + 2) * 2 <= 128, so w is at most 62.
		for (int w : CharMap.glyphWidths)
			assertTrue((w + 2) * 2 <= 128);
	}
}
