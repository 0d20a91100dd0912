/*
 * Wraps one video MediaCodec encoder for a capture session and offers a static bitrate formula.
 * After construction the codec runs; setCallback then starts a thread that pulls encoded output
 * and passes config data, frames and format changes to the callback. The drainThread field doubles
 * as the loop's stop signal: release nulls it, waits up to a second for the thread, then stops and
 * releases the codec and any input surface.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Owns the video MediaCodec of a session. The constructor configures and starts it: with byte
 * buffer input for capture method 1, or with an input surface for method 0. Once a callback is set,
 * a drain thread passes the encoder output on to it.
 */
public class BitrateCalculator implements Runnable {
	/**
	 * Bits per pixel and frame for quality 0 (low), 1 (medium) and 2 (high).
	 */
	private static final float[] BITS_PER_PIXEL = new float[] { 0.05f, 0.1f, 0.2f };

	private final Logger logger;
	private MediaCodec codec;
	private Surface inputSurface;
	private String codecName;
	/**
	 * Read by the drain thread; set once under the object lock in setCallback.
	 */
	private volatile EncoderCallback callback;
	/**
	 * Gates setCallback and makes release do its work only once.
	 */
	private volatile boolean capturing = false;
	/**
	 * The drain loop runs only while this still names its own thread, so nulling it stops the
	 * loop.
	 */
	private volatile Thread drainThread;

	public BitrateCalculator(VideoSettings settings, Logger logger) throws Exception {
		this.logger = logger;
		PreviewParams size = settings.getVideoSize();
		codec = MediaCodec.createByCodecName(settings.getEncoderName());
		codecName = codec.getName();
		MediaFormat format = MediaFormat.createVideoFormat(settings.getMime(), size.getWidth(), size.getHeight());
		format.setInteger(MediaFormat.KEY_BIT_RATE, settings.getBitrate());
		format.setInteger(MediaFormat.KEY_FRAME_RATE, settings.getFps());
		// Surface input (method 0) needs COLOR_FormatSurface; buffer input uses the pixel format
		// of the chosen preview size.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, settings.getMethod() == 0
				? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface : size.getPixelFormat());
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, settings.getKeyFrameInterval());
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// createInputSurface has to come after configure and before start, as MediaCodec requires.
		if (settings.getMethod() == 0)
			inputSurface = codec.createInputSurface();
		codec.start();
		capturing = true;
	}

	/**
	 * Bitrate in bit/s: width * height * fps times the bits per pixel of the quality (clamped to
	 * 0..2); VP8 gets a quarter more than H.264. Never below 64 kbit/s.
	 */
	public static int calcBitrate(int quality, int w, int h, int fps, String mime) {
		// Out-of-range quality is clamped: 5 becomes 2, -1 becomes 0.
		quality = Math.max(0, Math.min(BITS_PER_PIXEL.length - 1, quality));
		// Example: quality 1, 640x480 at 30 fps gives 307200 * 30 * 0.1 = 921600 bit/s for
		// video/avc, and 1152000 for any other mime after the factor below.
		float bitrate = (float) w * h * fps * BITS_PER_PIXEL[quality];
		if (!"video/avc".equals(mime))
			bitrate *= 1.25f;
		// Small frames hit the floor: quality 0, 176x144 at 15 fps gives 19008, returned as 64000.
		return Math.max(64000, (int) bitrate);
	}

	public MediaCodec getCodec() {
		return codec;
	}

	/**
	 * The codec's input surface (capture method 0 only, otherwise null).
	 */
	public Surface getInputSurface() {
		return inputSurface;
	}

	/**
	 * Only the first callback is taken; it starts the drain thread.
	 */
	public synchronized void setCallback(EncoderCallback callback) {
		// A second call, or one after release, is ignored, so at most one drain thread ever
		// exists.
		if (this.callback != null || !capturing)
			return;
		this.callback = callback;
		drainThread = new Thread(this, "VideoEncoderDrain");
		drainThread.start();
	}

	public boolean isConfigured() {
		return callback != null;
	}

	/**
	 * True from a successful start until release.
	 */
	public boolean isCapturing() {
		return capturing;
	}

	/**
	 * True while encoded output is passed to the callback.
	 */
	public boolean isRecording() {
		return drainThread != null;
	}

	@Override
	public void run() {
		EncoderCallback cb = callback;
		try {
			cb.onEvent(codecName, 0);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// After release nulls drainThread, the loop ends within one dequeue timeout.
			while (drainThread == Thread.currentThread()) {
				// The timeout is in microseconds, so 10 ms; other negative results such as
				// try-again just poll again.
				int index = codec.dequeueOutputBuffer(info, 10000);
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					cb.onFormatChanged(codec.getOutputFormat());
				} else if (index >= 0) {
					ByteBuffer buffer = codec.getOutputBuffer(index);
					// The buffer is narrowed to the valid range from info before it is handed on.
					buffer.position(info.offset);
					buffer.limit(info.offset + info.size);
					// Codec config data goes to onBuffer with its size; empty non-config buffers
					// are skipped.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
						cb.onBuffer(buffer, info.size);
					else if (info.size > 0)
						cb.onOutputBuffer(buffer, info);
					// Every dequeued buffer is returned to the codec, or it would run out of
					// output buffers.
					codec.releaseOutputBuffer(index, false);
				}
			}
		} catch (Exception e) {
			// Once release has taken the thread out, an exception from the stopping codec is
			// expected and not reported.
			if (drainThread == Thread.currentThread())
				logger.logCriticalException("VideoEncoder", "drain", e);
		}
	}

	/**
	 * Stops the drain thread, then the codec. Safe to call more than once.
	 */
	public void release() {
		Thread t;
		// Swapping under the lock lets only the first caller continue; later calls see capturing
		// false and return.
		synchronized (this) {
			t = drainThread;
			drainThread = null;
			if (!capturing)
				return;
			capturing = false;
		}
		try {
			// Joining first keeps the drain loop off a stopped codec; the wait is capped at 1 s
			// and an interrupt just skips it.
			if (t != null)
				t.join(1000);
		} catch (InterruptedException e) {
		}
		try {
			// Stop and release are tried separately so a failing stop still releases the codec and
			// the surface.
			codec.stop();
		} catch (Exception e) {
			ErrorLogger.logError("VideoEncoder", "stop", e);
		}
		try {
			codec.release();
			if (inputSurface != null)
				inputSurface.release();
		} catch (Exception e) {
			ErrorLogger.logError("VideoEncoder", "release", e);
		}
	}
}
