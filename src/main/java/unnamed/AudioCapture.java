/*
 * Records 16-bit PCM from the microphone and encodes it to AAC on its own thread. start builds the
 * AudioRecord and MediaCodec, attaches the enabled effects and launches the thread. run reports
 * the codec name, then loops: it fills an input buffer from the recorder after adjust applies mute
 * and gain, queues it with a microsecond timestamp, and drains every ready output to the callback.
 * loadSettings may be called at any time. release stops the loop by clearing the thread field
 * before freeing the effects, recorder and codec, and the object's lock guards those between
 * start, applyEffects and release.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.nio.ByteBuffer;

/**
 * The audio path of a session: microphone (AudioRecord) to an AAC MediaCodec on one thread, output
 * to an EncoderCallback as track 1. Mute, sensitivity and the effect bits can change while it
 * runs.
 */
public class AudioCapture implements Runnable {
	public static final String MIME = "audio/mp4a-latm";

	private final Logger logger;
	private final int rate;
	private final int channels;
	private volatile boolean mute;
	/**
	 * Gain in 1/50: the stored sensitivity 0..100, where 50 leaves samples as recorded.
	 */
	private volatile int gain;
	/**
	 * Bit 0 is echo cancellation, bit 1 gain control and bit 2 noise suppression, as applyEffects
	 * creates them.
	 */
	private int effects;
	private AudioRecord record;
	private MediaCodec codec;
	/**
	 * Indexed by effect bit; entries are created the first time their bit is on and kept until
	 * release.
	 */
	private AudioEffect[] effectObjects = new AudioEffect[3];
	private EncoderCallback callback;
	/**
	 * The loop runs while this equals the running thread; release sets it to null to end the loop.
	 */
	private volatile Thread thread;

	public AudioCapture(Logger logger, PrefStore prefs) {
		this.logger = logger;
		rate = prefs.getIntDefault(AudioPref.AUDIO_RATE, AudioEncoderTools.DEFAULT_RATE);
		// Rate and channel count are fixed at construction; only the values loadSettings reads
		// change later.
		channels = prefs.getBoolean(AudioPref.AUDIO_STEREO) ? 2 : 1;
		loadSettings(prefs);
	}

	/**
	 * Reads mute, sensitivity and the effect bits, and applies the bits to a running recorder.
	 */
	public void loadSettings(PrefStore prefs) {
		mute = prefs.getBoolean(AudioPref.AUDIO_MUTE);
		gain = prefs.getIntDefault(AudioPref.AUDIO_SENSITIVITY, 50);
		// Only bits both requested and supported survive; for example 0b101 & 0b011 = 0b001 turns
		// on echo cancellation alone.
		effects = prefs.getIntDefault(AudioPref.AUDIO_EFFECTS, 0) & prefs.getIntDefault(AudioPref.AUDIO_EFFECTS_SUPPORT, 0);
		// Before start the recorder is null and this returns at once; start applies the bits again
		// once the recorder exists.
		applyEffects();
	}

	private synchronized void applyEffects() {
		try {
			if (record == null)
				return;
			for (int i = 0; i < effectObjects.length; i++) {
				boolean on = (effects & (1 << i)) != 0;
				// Created on first enable; turning a bit off later only disables the effect
				// without releasing it.
				if (on && effectObjects[i] == null) {
					int session = record.getAudioSessionId();
					effectObjects[i] = i == 0 ? AcousticEchoCanceler.create(session)
							: i == 1 ? AutomaticGainControl.create(session) : NoiseSuppressor.create(session);
				}
				if (effectObjects[i] != null)
					effectObjects[i].setEnabled(on);
			}
		} catch (Exception e) {
			logger.logException("AudioCapture", "effects", e);
		}
	}

	/**
	 * Opens microphone and encoder and starts feeding the callback. Only the first call acts.
	 */
	public synchronized boolean start(EncoderCallback cb) {
		// A running thread means start already succeeded, so a repeat call returns true without
		// opening anything again.
		if (thread != null)
			return true;
		try {
			callback = cb;
			int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
			// Twice the minimum buffer size, but at least 4096: a minimum of 3584 gives 7168, and
			// a negative error result gives 4096.
			int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT) * 2);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (record.getState() != AudioRecord.STATE_INITIALIZED)
				throw new Exception("AudioRecord not initialized");
			MediaFormat format = MediaFormat.createAudioFormat(MIME, rate, channels);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			// 64 kbit/s per channel, so stereo asks for 128000.
			format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
			codec = MediaCodec.createByCodecName(findEncoder());
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			// Effects attach once the recorder exists and before recording begins.
			applyEffects();
			record.startRecording();
			thread = new Thread(this, "AudioCapture");
			thread.start();
			return true;
		} catch (Exception e) {
			logger.logCriticalException("AudioCapture", "start", e);
			return false;
		}
	}

	/**
	 * The name of the first AAC encoder the device lists.
	 */
	private static String findEncoder() throws Exception {
		// The first encoder listed that claims the AAC type wins, matched without regard to case.
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
			if (info.isEncoder())
				for (String type : info.getSupportedTypes())
					if (type.equalsIgnoreCase(MIME))
						return info.getName();
		throw new Exception("AAC encoder not found");
	}

	/**
	 * Scales 16-bit little-endian samples by gain/50, clipping, or zeroes them when muted.
	 */
	static void adjust(byte[] pcm, int length, boolean mute, int gain) {
		// Without mute, a gain of 50 leaves the samples unchanged, so there is nothing to do.
		if (!mute && gain == 50)
			return;
		// i + 1 < length skips a trailing odd byte.
		for (int i = 0; i + 1 < length; i += 2) {
			// The low byte is masked and the high byte sign-extends. For example bytes 0x00, 0x40
			// give 16384; with gain 100 that is 32768, clipped to 32767 on the next line.
			int sample = mute ? 0 : (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) * gain / 50;
			sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
			pcm[i] = (byte) sample;
			pcm[i + 1] = (byte) (sample >> 8);
		}
	}

	@Override
	public void run() {
		try {
			// The callback learns the codec name for track 1 before any data arrives.
			callback.onEvent(codec.getName(), 1);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			byte[] pcm = null;
			while (thread == Thread.currentThread()) {
				// Waits at most 10 ms for an input slot, so the stop condition is rechecked often.
				int in = codec.dequeueInputBuffer(10000);
				if (in >= 0) {
					ByteBuffer input = codec.getInputBuffer(in);
					// The array is at most 4096 bytes and never larger than the input buffer; it
					// is reallocated only when a smaller buffer appears.
					if (pcm == null || pcm.length > input.capacity())
						pcm = new byte[Math.min(input.capacity(), 4096)];
					int read = record.read(pcm, 0, pcm.length);
					if (read > 0) {
						adjust(pcm, read, mute, gain);
						input.clear();
						input.put(pcm, 0, read);
					}
					// Queued even when nothing was read (size 0), which hands the slot back to the
					// codec.
					codec.queueInputBuffer(in, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
				}
				int out;
				// Drains without waiting until the codec has nothing ready; format changes and
				// codec config data go to their own callbacks.
				while ((out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
					if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						callback.onFormatChanged(codec.getOutputFormat());
					} else if (out >= 0) {
						ByteBuffer buffer = codec.getOutputBuffer(out);
						// Position and limit frame only this output's bytes for the callback.
						buffer.position(info.offset);
						buffer.limit(info.offset + info.size);
						if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
							callback.onBuffer(buffer, info.size);
						else if (info.size > 0)
							callback.onOutputBuffer(buffer, info);
						// The buffer goes back to the codec once the callback returns, so the
						// callback must copy whatever it keeps.
						codec.releaseOutputBuffer(out, false);
					}
				}
			}
		} catch (Exception e) {
			// Errors raised after release has cleared the field come from objects being freed and
			// are not reported.
			if (thread == Thread.currentThread())
				logger.logCriticalException("AudioCapture", "run", e);
		}
	}

	/**
	 * Stops the thread, then releases effects, microphone and encoder.
	 */
	public void release() {
		Thread t;
		// Clearing the field under the lock ends the loop and lets a later start run again.
		synchronized (this) {
			t = thread;
			thread = null;
		}
		try {
			if (t != null)
				t.join(1000);
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			for (int i = 0; i < effectObjects.length; i++)
				try {
					if (effectObjects[i] != null)
						effectObjects[i].release();
					effectObjects[i] = null;
				} catch (Exception e) {
					ErrorLogger.logError("AudioCapture", "effect", e);
				}
			try {
				if (record != null) {
					// Stopped only while recording; a recorder that never started is just
					// released.
					if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
						record.stop();
					record.release();
					record = null;
				}
			} catch (Exception e) {
				ErrorLogger.logError("AudioCapture", "record", e);
			}
			try {
				if (codec != null)
					codec.stop();
			} catch (Exception e) {
				ErrorLogger.logError("AudioCapture", "codec", e);
			}
			// The codec is released even when stop threw.
			if (codec != null) {
				codec.release();
				codec = null;
			}
		}
	}
}
