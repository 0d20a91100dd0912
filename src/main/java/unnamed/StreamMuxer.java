/*
 * Turns encoder output formats and codec-config buffers into what the tag writer needs. Video
 * formats give the size and frame rate, and audio formats give the channels and rate. The csd
 * bytes become an AVCDecoderConfigurationRecord, or an AudioSpecificConfig that is passed through
 * as it is. Each time a config is set, it goes to RtmpTagWriter through setVideoParams or
 * setAudioParams, so a later format without csd re-sends the last config with the new parameters.
 * The entry points are synchronized, and the two config arrays are volatile so that isReady can be
 * polled without the lock.
 */
package unnamed;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the stream parameters from the encoders' formats and codec-config buffers (SPS/PPS,
 * AudioSpecificConfig) and hands them to the tag writer. Ready once the headers can be built.
 */
public class StreamMuxer
{
	private final Logger reporter;
	private final RtmpTagWriter writer;
	private final boolean audioEnabled;
	private int width;
	private int height;
	private double frameRate;
	private int channels;
	private int sampleRate;
	/**
	 * Null until an SPS and a PPS have both been found.
	 */
	private volatile byte[] avcRecord;
	private volatile byte[] audioConfig;

	public StreamMuxer(Logger reporter, RtmpTagWriter writer, boolean audioEnabled)
	{
		this.reporter = reporter;
		this.writer = writer;
		this.audioEnabled = audioEnabled;
	}

	public synchronized void setMediaFormat(MediaFormat format, String codecName, int trackIndex, boolean isVideo)
	{
		if (isVideo)
		{
			width = format.getInteger(MediaFormat.KEY_WIDTH);
			height = format.getInteger(MediaFormat.KEY_HEIGHT);
			// KEY_FRAME_RATE may be stored as an Integer or as a Float; getInteger throws
			// ClassCastException on a Float, so the float read is the fallback.
			if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
			{
				try
				{
					frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
				} catch (ClassCastException e)
				{
					frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
				}
			} else
			{
				// With no rate in the format, use the preferred rate (24 if unset), or 0 when
				// preferences are not available.
				PrefStore prefs = MainApp.getPrefs();
				frameRate = prefs != null ? prefs.getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24) : 0;
			}
			// csd-0 and csd-1 normally hold the SPS and the PPS with start codes, so joined they
			// parse as one Annex-B stream; a missing buffer counts as empty.
			byte[] csd = concat(bytes(format.getByteBuffer("csd-0")), bytes(format.getByteBuffer("csd-1")));
			// Without csd bytes, re-send the record built earlier with the new size and rate; its
			// bytes 1 and 3 are the profile and level copied from the SPS.
			if (csd.length > 0)
				setAvcConfig(csd);
			else if (avcRecord != null)
				writer.setVideoParams(width, height, avcRecord[1] & 0xFF, avcRecord[3] & 0xFF, frameRate, avcRecord);
		} else
		{
			channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			byte[] asc = bytes(format.getByteBuffer("csd-0"));
			// Same as for video: set the new config when present, otherwise re-send the previous
			// one so the new channel count and rate reach the writer.
			if (asc.length > 0)
				setAudioConfig(asc);
			else if (audioConfig != null)
				setAudioConfig(audioConfig);
		}
	}

	public synchronized void handleCodecConfig(ByteBuffer buffer, int size, boolean isVideo)
	{
		// Works on a duplicate so the caller's buffer position is left as it is; size bytes are
		// read starting from that position.
		ByteBuffer b = buffer.duplicate();
		byte[] data = new byte[size];
		b.get(data);
		if (isVideo)
			setAvcConfig(data);
		else
			setAudioConfig(data);
	}

	public boolean isReady()
	{
		// Needs the video record, and needs the audio config only when audio is enabled.
		return avcRecord != null && (!audioEnabled || audioConfig != null);
	}

	/**
	 * Finds SPS (NAL type 7) and PPS (8) in Annex-B data and builds the
	 * AVCDecoderConfigurationRecord: 01 profile compat level FF E1 len SPS 01 len PPS.
	 */
	private void setAvcConfig(byte[] annexB)
	{
		byte[] sps = null;
		byte[] pps = null;
		// Keeps the first SPS and the first PPS; any later ones are ignored.
		for (byte[] nal : splitNals(annexB))
		{
			int type = nal.length > 0 ? nal[0] & 0x1F : 0;
			if (type == 7 && sps == null)
				sps = nal;
			else if (type == 8 && pps == null)
				pps = nal;
		}
		// sps[1..3] are read below, so an SPS shorter than four bytes is rejected along with
		// missing units, and nothing is sent to the writer in that case.
		if (sps == null || pps == null || sps.length < 4)
		{
			reporter.logError("StreamMuxer", "no SPS/PPS in " + annexB.length + " bytes");
			return;
		}
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		// Version 1, then profile_idc, the constraint byte and level_idc, taken from SPS bytes 1
		// to 3.
		r.write(1);
		r.write(sps[1]);
		r.write(sps[2]);
		r.write(sps[3]);
		// 0xFF holds reserved bits and marks 4-byte NAL length fields; 0xE1 holds reserved bits
		// and a count of one SPS.
		r.write(0xFF);
		r.write(0xE1);
		// Lengths go out as two big-endian bytes; write(int) keeps only the low 8 bits of each
		// value.
		r.write(sps.length >> 8);
		r.write(sps.length);
		r.write(sps, 0, sps.length);
		r.write(1);
		r.write(pps.length >> 8);
		r.write(pps.length);
		r.write(pps, 0, pps.length);
		avcRecord = r.toByteArray();
		// The current width, height and frameRate are sent, so a config that arrives before any
		// video format goes out with zero size until setMediaFormat re-sends it.
		writer.setVideoParams(width, height, sps[1] & 0xFF, sps[3] & 0xFF, frameRate, avcRecord);
	}

	/**
	 * The channel count and rate come from the format, or else from the config itself.
	 */
	private void setAudioConfig(byte[] asc)
	{
		audioConfig = asc;
		int rate = sampleRate;
		int ch = channels;
		// The config is parsed only when the format gave no rate. Example: bytes 12 10 give rate
		// index (2<<1)|0 = 4, which is 44100, and channels (0x10>>3)&0x0F = 2.
		if (rate == 0 && asc.length >= 2)
		{
			int[] rates = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };
			int index = ((asc[0] & 0x07) << 1) | ((asc[1] & 0xFF) >> 7);
			// The index has four bits, so values 13 to 15 fall outside the table and give rate 0.
			rate = index < rates.length ? rates[index] : 0;
			ch = (asc[1] >> 3) & 0x0F;
		}
		// The top five bits of byte 0 are the audio object type, e.g. 0x12 gives 2.
		writer.setAudioParams(ch, (asc[0] >> 3) & 0x1F, rate, asc);
	}

	/**
	 * The NAL units between 00 00 01 / 00 00 00 01 start codes. Data without a start code is one
	 * NAL.
	 */
	private static List<byte[]> splitNals(byte[] d)
	{
		List<byte[]> out = new ArrayList<>();
		int start = -1;
		// Stopping at i + 2 < length keeps the three-byte look-ahead in bounds.
		for (int i = 0; i + 2 < d.length; i++)
		{
			// Example: for 00 00 00 01 67 .. 00 00 00 01 68 .., the first match is at i = 1, so
			// start = 4.
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1)
			{
				if (start >= 0)
				{
					int end = i;
					// Trim zeros before the start code, so the extra 00 of a four-byte start code
					// is not kept as the end of the previous unit.
					while (end > start && d[end - 1] == 0)
						end--;
					out.add(Arrays.copyOfRange(d, start, end));
				}
				start = i + 3;
				// Together with the loop's own increment, this skips past the start code.
				i += 2;
			}
		}
		if (start < 0)
			start = 0;
		// The last unit is added without zero trimming; an empty tail after a final start code
		// adds nothing.
		if (start < d.length)
			out.add(Arrays.copyOfRange(d, start, d.length));
		return out;
	}

	private static byte[] bytes(ByteBuffer b)
	{
		if (b == null)
			return new byte[0];
		// Reads from a duplicate so the format's buffer position is not moved.
		ByteBuffer d = b.duplicate();
		byte[] out = new byte[d.remaining()];
		d.get(out);
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
