/*
 * Unlike real hardware, the encoders copy samples of their input instead of compressing it, and
 * key frames fall on a fixed frame count. install must run before the app looks up cameras or
 * codecs. stopFeeding ends the feeder thread.
 */
package stubs.devices;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.audiofx.AudioEffect;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for the phone's devices under Robolectric: the cameras (ShadowCamera with preview
 * frames pushed by a feeder thread), an H.264 and an AAC encoder (ShadowMediaCodecList /
 * ShadowMediaCodec; each output buffer is made from its input buffer, with SPS/PPS or an
 * AudioSpecificConfig as codec-specific data), the microphone (ShadowAudioRecord playing a
 * 440 Hz tone in real time) and the echo canceler, gain control and noise suppressor effects.
 * The two shadows below are named in src/test/resources/robolectric.properties.
 */
public class Devices {
	public static final String AVC_ENCODER = "stub.h264.encoder";
	public static final String AAC_ENCODER = "stub.aac.encoder";
	private static final int KEY_FRAME_EVERY = 10;

	private static volatile Thread feeder;
	private static volatile Camera openCamera;
	private static int frameCount = 0;

	/**
	 * Camera shadow that remembers the open camera, opens it with the default parameters each
	 * time and queues the callback buffers the app hands back, as a real camera does.
	 */
	@Implements(Camera.class)
	public static class FeedCamera extends ShadowCamera {
		final ArrayDeque<byte[]> buffers = new ArrayDeque<byte[]>();

		@Implementation
		protected static Camera open(int cameraId) {
			Camera c = ShadowCamera.open(cameraId);
			// ShadowCamera would hand back the parameters of the last open; null gives the defaults.
			Shadow.<FeedCamera>extract(c).setParameters(null);
			openCamera = c;
			return c;
		}

		@Implementation
		@Override
		protected void addCallbackBuffer(byte[] buffer) {
			synchronized (buffers) {
				buffers.add(buffer);
			}
		}

		@Implementation
		@Override
		protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
			super.setPreviewCallbackWithBuffer(callback);
			if (callback == null)
				synchronized (buffers) {
					buffers.clear();
				}
		}
	}

	/**
	 * Codec shadow that flags an output buffer holding an IDR NAL unit as a key frame.
	 */
	@Implements(MediaCodec.class)
	public static class KeyFrameCodec extends ShadowMediaCodec {
		@Implementation
		@Override
		protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
			int index = super.native_dequeueOutputBuffer(info, timeoutUs);
			// A real MediaCodec sets the key-frame flag itself. Here the flag is added when the
			// buffer starts with 0 and has 1 at its fourth byte, and the fifth byte's low five
			// bits are 5. With the stub encoder below, that means frames 0, 10, 20 and so on.
			if (index >= 0 && info.size > 4) {
				ByteBuffer b = getBuffer(false, index);
				if (b != null && b.get(info.offset) == 0 && b.get(info.offset + 3) == 1 && (b.get(info.offset + 4) & 0x1f) == 5)
					info.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
			}
			return index;
		}
	}

	/** The camera the app opened last. */
	public static Camera openCamera() {
		return openCamera;
	}

	/**
	 * Adds the cameras (0 back, 1 front, ...), the two encoders, the microphone and the effects.
	 */
	public static void install(int cameras) {
		for (int i = 0; i < cameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = i == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(i, info);
		}
		MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC_ENCODER).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(video).setIsEncoder(true)
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
								MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
								MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface })
						.build())
				.build());
		MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AAC_ENCODER).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(audio).setIsEncoder(true).build())
				.build());
		ShadowMediaCodec.addEncoder(AVC_ENCODER, new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2, 64 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
				frameCount = 0;
				format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1e, (byte) 0xda, 0x02 }));
				format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[] { 0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2 }));
			}

			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				if (!in.hasRemaining())
					return;
				out.put(new byte[] { 0, 0, 0, 1, (byte) (frameCount++ % KEY_FRAME_EVERY == 0 ? 0x65 : 0x41) });
				// One byte in 64 of the frame, as a stand-in for its compressed picture.
				for (int i = in.position(); i < in.limit() && out.hasRemaining(); i += 64)
					out.put(in.get(i));
			}
		}));
		ShadowMediaCodec.addEncoder(AAC_ENCODER, new ShadowMediaCodec.CodecConfig(16 * 1024, 16 * 1024, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
				int[] rates = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000 };
				// A rate missing from the table keeps index 4. For example, 44100 Hz stereo gives
				// index 4 and csd-0 bytes 0x12, 0x10.
				int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE), index = 4;
				for (int i = 0; i < rates.length; i++)
					if (rates[i] == rate)
						index = i;
				int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				// AAC LC (object type 2), sampling frequency index, channel configuration.
				format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] { (byte) (0x10 | (index >> 1)), (byte) (((index & 1) << 7) | (channels << 3)) }));
			}

			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				// A raw AAC frame stands in as the first quarter of the PCM input.
				int n = in.remaining() / 4;
				for (int i = 0; i < n && out.hasRemaining(); i++)
					out.put(in.get(in.position() + i));
			}
		}));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long sample = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				size &= ~1;
				for (int i = 0; i < size; i += 2, sample++) {
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 22050.0));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				// Odd sizes are rounded down to even. For example, 4410 bytes are 2205 samples,
				// which gives a 100 ms sleep; the sleep is never below 1 ms.
				try {
					// Paces the tone like a microphone at 22050 Hz mono.
					Thread.sleep(Math.max(1, size * 1000L / 2 / 22050));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		UUID[] effects = { AudioEffect.EFFECT_TYPE_AEC, AudioEffect.EFFECT_TYPE_AGC, AudioEffect.EFFECT_TYPE_NS };
		for (UUID type : effects)
			ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(),
					AudioEffect.EFFECT_PRE_PROCESSING, type.toString(), "stub"));
	}

	/**
	 * Starts a thread that hands an NV21 frame of the current preview size to the open camera's
	 * preview callback about every 40 ms, using the buffers the app added.
	 */
	public static synchronized void startFeeding() {
		if (feeder != null)
			return;
		feeder = new Thread(new Runnable() {
			@Override
			public void run() {
				int n = 0;
				while (feeder == Thread.currentThread()) {
					try {
						Thread.sleep(40);
						Camera c = openCamera;
						if (c == null)
							continue;
						FeedCamera shadow = Shadow.extract(c);
						if (shadow.isReleased() || !shadow.isPreviewing())
							continue;
						Camera.Size size = c.getParameters().getPreviewSize();
						byte[] frame;
						synchronized (shadow.buffers) {
							frame = shadow.buffers.poll();
						}
						if (frame == null || frame.length < size.width * size.height * 3 / 2)
							continue;
						// A grey picture whose brightness changes with each frame.
						Arrays.fill(frame, 0, size.width * size.height, (byte) (n++ * 8));
						Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
						shadow.invokePreviewCallback(frame);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						// The camera may be released while a frame is delivered.
					}
				}
			}
		}, "CameraFeeder");
		feeder.start();
	}

	public static synchronized void stopFeeding() {
		Thread t = feeder;
		feeder = null;
		if (t != null) {
			t.interrupt();
			try {
				t.join(1000);
			} catch (InterruptedException e) {
			}
		}
	}
}
