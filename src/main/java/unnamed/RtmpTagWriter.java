/*
 * Turns stream settings and encoded audio and video frames into RTMP tags, each wrapped in an
 * EncodedPacket by wrapTag. setVideoParams and setAudioParams store the settings that
 * createMetaDataTag and the two sequence-header methods read; until they run, hasVideo and
 * hasAudio are false and the header methods return null. Every tag built records previousTagSize,
 * the total size of the tag built just before it, and then updates it, so the order of creation
 * decides each value. Timestamps are microseconds since the first nanotime passed to any
 * timestamped method.
 */
package unnamed;

import android.util.Log;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rtmp Tag Writer... creates Tags for the stream.
 *
 */
public class RtmpTagWriter {
    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RtmpTagWriter.class);
    public static final byte[] AUDIO_FRAME_HEADER = new byte[]{(byte) 0xaf, 0x01};
    public static final byte[] AVC_SEQUENCE_HEADER_PREFIX = new byte[]{0x17, 0, 0, 0, 0};
    public static final byte[] VIDEO_KEYFRAME_HEADER = new byte[]{0x17, 0x01};
    public static final byte[] VIDEO_INTER_FRAME_HEADER = new byte[]{0x27, 0x01};
    // params
    private int width;
    private int height;
    private int avcProfile;
    private int avcLevel;
    private double videoFrameRate;
    private double audioSampleRate;
    private int audioChannels;
    private int aacAudioObjectType;
    private byte[] spsPpsData;
    private byte[] audioSpecificConfig;
    /**
     * -1 marks that no video frame has been written yet, which makes the first video delta 0.
     */
    private int lastVideoTimestamp = -1;
    private int previousTagSize = 0;
    private boolean hasVideo = false;
    private boolean hasAudio = false;
    /**
     * -1 until the first timestamped call; that call's nanotime becomes time zero for audio and
     * video alike.
     */
    private long baseTimestamp = -1;

    private int computeTimestamp(long nanotime, boolean video) {
        if (baseTimestamp == -1) {
            baseTimestamp = nanotime;
        }
        // Nanoseconds to microseconds: a frame 33,366,000 ns after the base gets 33366, and a
        // nanotime earlier than the base gives a negative value, which is logged and still
        // returned.
        int timestamp = (int) ((nanotime - baseTimestamp) / 1000);
        if (timestamp < 0) {
            ErrorLogger.logError("RTMPTags", (video ? "Video" : "Audio") + " has negative timestamp " + timestamp);
        }
        return timestamp;
    }

    private EncodedPacket wrapTag(RtmpTag tag) {
        int timestamp = tag.getTimestamp();
        MediaTag mediaTag;
        // Type numbers pick the tag class; 8, 9 and 18 are the values the create methods pass, and
        // an unlisted type is logged and kept as an UnknownTag instead of failing.
        switch (tag.getDataType()) {
            case 15:
                mediaTag = new DataTag(tag.getBody());
                break;
            case 8:
                mediaTag = new AudioTag(tag.getBody());
                break;
            case 9:
                mediaTag = new VideoTag(tag.getBody());
                break;
            case 18:
                mediaTag = new ScriptTag(tag.getBody());
                break;
            case 20:
                mediaTag = new CommandTag(tag.getBody());
                break;
            default:
                LOG.warn("Unexpected type? {}", tag.getDataType());
                mediaTag = new UnknownTag(tag.getDataType(), tag.getBody());
        }
        mediaTag.setTimestamp(timestamp);
        EncodedPacket pb = new EncodedPacket();
        pb.setEvent(mediaTag);
        return pb;
    }

    public EncodedPacket createMetaDataTag() {
        LOG.debug("Creating onMetaData");
        // Starts at 1024 bytes and grows as needed, since the map's size depends on which tracks
        // exist.
        IoBuffer buf = IoBuffer.allocate(1024);
        buf.setAutoExpand(true);
        AmfWriter writer = new AmfWriter(buf);
        writer.writeString("onMetaData");
        Map<Object, Object> m = new HashMap<Object, Object>();
        m.put("width", width);
        m.put("height", height);
        // Codec ids and the audio and video fields go into the map whether or not the matching
        // params were set, holding zeros for unset ones; only trackinfo depends on hasAudio and
        // hasVideo.
        m.put("videocodecid", "avc1");
        m.put("avcprofile", avcProfile);
        m.put("avclevel", avcLevel);
        m.put("videoframerate", videoFrameRate);
        m.put("audiocodecid", "mp4a");
        m.put("aacaot", aacAudioObjectType);
        m.put("audiosamplerate", audioSampleRate);
        m.put("audiochannels", audioChannels);
        List<Map<String, Object>> tracks = new ArrayList<Map<String, Object>>(2);
        if (hasAudio) {
            Map<String, Object> audioTrack = new HashMap<String, Object>(4);
            audioTrack.put("timescale", audioSampleRate);
            audioTrack.put("language", "und");
            List<Map<String, Object>> sampleDesc = new ArrayList<Map<String, Object>>(1);
            audioTrack.put("sampledescription", sampleDesc);
            Map<String, Object> desc = new HashMap<String, Object>(1);
            desc.put("sampletype", "mp4a");
            sampleDesc.add(desc);
            tracks.add(audioTrack);
        }
        if (hasVideo) {
            Map<String, Object> videoTrack = new HashMap<String, Object>(3);
            // Video uses a fixed 90000 timescale while the audio track uses its sample rate.
            videoTrack.put("timescale", 90000.0);
            videoTrack.put("language", "und");
            List<Map<String, Object>> sampleDesc = new ArrayList<Map<String, Object>>(1);
            videoTrack.put("sampledescription", sampleDesc);
            Map<String, Object> desc = new HashMap<String, Object>(1);
            desc.put("sampletype", "avc1");
            sampleDesc.add(desc);
            tracks.add(videoTrack);
        }
        m.put("trackinfo", tracks);
        writer.writeMap(m, new AmfMapEncoder());
        // Flip sets the limit to the bytes written, which becomes the tag's data size below.
        buf.flip();
        // Timestamp 0 and previous size 0: the metadata tag ignores previousTagSize but starts the
        // chain for the tags after it.
        RtmpTag tag = new RtmpMediaTag((byte) 0x12, 0, buf.limit(), null, 0);
        tag.setBody(buf);
        previousTagSize = tag.getTotalSize();
        return wrapTag(tag);
    }

    public EncodedPacket createVideoSequenceHeaderTag(long nanotime) {
        RtmpTag tag;
        // Computed even when there is no video, so this call can still set baseTimestamp.
        int timestamp = computeTimestamp(nanotime, true);
        EncodedPacket packet = null;
        if (hasVideo) {
            // Five prefix bytes plus spsPps; the buffer grows when spsPps is longer than 36 bytes.
            IoBuffer buf = IoBuffer.allocate(41);
            buf.setAutoExpand(true);
            buf.put(AVC_SEQUENCE_HEADER_PREFIX);
            if (spsPpsData != null) {
                buf.put(spsPpsData);
            }
            // The size is taken from position before flip, while position still equals the bytes
            // written.
            tag = new RtmpMediaTag((byte) 9, timestamp, buf.position(), null, previousTagSize);
            buf.flip();
            tag.setBody(buf);
            previousTagSize = tag.getTotalSize();
            packet = wrapTag(tag);
        }
        return packet;
    }

    public EncodedPacket createMediaTag(ByteBuffer buffer, int length, long nanotime, boolean iFrame, boolean video) {
        EncodedPacket packet;
        int timestamp = computeTimestamp(nanotime, video);
        // Frames stamped before the base time are dropped by returning null, so callers have to
        // accept a null packet.
        if (timestamp < 0) {
            packet = null;
        } else {
            RtmpTag tag;
            byte type = video ? (byte) 0x9 : 0x08;
            // Audio gets the 2-byte header. Video gets 5 bytes: flags, packet type and a 3-byte
            // field, then a 4-byte length; the 4 extra bytes hold that length when no start code
            // is dropped to make room for it.
            int headerSize = (type == 8) ? 2 : 5;
            // Worked sizes: a 1000-byte video frame allocates 1000 + 5 + 4 = 1009 bytes, and a
            // 200-byte audio frame 200 + 2 + 4 = 206.
            int actualLength = length + headerSize;
            ByteBuffer tagBuffer = ByteBuffer.allocate(actualLength + 4);
            if (type == 9) {
                if (iFrame) {
                    tagBuffer.put(VIDEO_KEYFRAME_HEADER);
                } else {
                    tagBuffer.put(VIDEO_INTER_FRAME_HEADER);
                }
                // Delta from the previous video frame in three big-endian bytes: 73333 after 40000
                // gives 33333, written as 00 82 35; the first video frame writes 0.
                int delta = timestamp - (lastVideoTimestamp != -1 ? lastVideoTimestamp : timestamp);
                tagBuffer.put((byte) ((delta >>> 16) & 0xFF));
                tagBuffer.put((byte) ((delta >>> 8) & 0xFF));
                tagBuffer.put((byte) (delta & 0xFF));
                int annexb = buffer.getInt();
                // MediaCodec hands out its buffers in native (little-endian) order, where
                // 0x01000000 is the bytes 00 00 00 01, the Annex B start code. When present, it is
                // dropped and a 4-byte length is written in its place.
                if (annexb != 0x01000000) {
                    ((Buffer) buffer).position(0);
                } else {
                    // Tracing 1000 bytes: with the start code, 996 is written as the length and
                    // 996 bytes follow, filling 1005 of 1009; without it, the position returns to
                    // 0 and all 1000 follow, filling all 1009.
                    length -= 4;
                }
                // tagBuffer keeps ByteBuffer's default big-endian order, so the length is written
                // most significant byte first.
                tagBuffer.putInt(length);
                lastVideoTimestamp = timestamp;
            } else {
                tagBuffer.put(AUDIO_FRAME_HEADER);
            }
            byte[] temp = new byte[length];
            // Reads from the buffer's current position, so at least length bytes must remain there
            // or get throws BufferUnderflowException.
            buffer.get(temp, 0, length);
            tagBuffer.put(temp);
            // Only the bytes actually written are wrapped, so the 4 spare bytes left after a
            // dropped start code are not sent.
            IoBuffer buf = IoBuffer.wrap(tagBuffer.array(), 0, tagBuffer.position());
            // Here the body goes to the constructor, while the header methods pass null and call
            // setBody after flip.
            tag = new RtmpMediaTag(type, timestamp, buf.limit(), buf, previousTagSize);
            previousTagSize = tag.getTotalSize();
            packet = wrapTag(tag);
        }
        return packet;
    }

    /**
     * Marks audio present; createMetaDataTag and createAudioSequenceHeaderTag read these values
     * later.
     */
    public void setAudioParams(int channels, int objectType, double sampleRate, byte[] specificConfig) {
        hasAudio = true;
        audioChannels = channels;
        aacAudioObjectType = objectType;
        audioSampleRate = sampleRate;
        audioSpecificConfig = specificConfig;
        Log.d("RTMPTags", "Audio params: " + channels + "x" + sampleRate + " " + objectType
                + " " + ((specificConfig != null) ? AndroidUtil.toHex(specificConfig) : "null"));
    }

    public void setVideoParams(int width, int height, int profile, int level, double frameRate, byte[] spsPps) {
        hasVideo = true;
        this.width = width;
        this.height = height;
        avcProfile = profile;
        avcLevel = level;
        videoFrameRate = frameRate;
        this.spsPpsData = spsPps;
        Log.d("RTMPTags", "Video params: " + width + "x" + height + "-" + frameRate + " " + profile + ":" + level + " " + ((spsPps != null) ? "exists" : "null"));
    }

    public EncodedPacket createAudioSequenceHeaderTag(long nanotime) {
        RtmpTag tag;
        int timestamp = computeTimestamp(nanotime, false);
        EncodedPacket packet = null;
        if (hasAudio) {
            // Two header bytes, the stored config, then one more byte; the buffer grows past its 7
            // initial bytes when the config is longer than 4.
            IoBuffer buf = IoBuffer.allocate(7);
            buf.setAutoExpand(true);
            buf.put(new byte[]{(byte) 0xAF, (byte) 0x00});
            buf.put(audioSpecificConfig);
            buf.put((byte) 0x06);
            tag = new RtmpMediaTag((byte) 8, timestamp, buf.position(), null, previousTagSize);
            buf.flip();
            tag.setBody(buf);
            previousTagSize = tag.getTotalSize();
            packet = wrapTag(tag);
        }
        return packet;
    }
}
