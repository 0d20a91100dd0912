/*
 * Receives one encoder's output for a StreamSession and passes it on: formats and codec config go
 * to the session muxer, and encoded frames go as tags to the session sink. Each encoder, video or
 * audio, gets its own instance, and both share the owner's fields, including the saved audio
 * format and the header flags. Each failure is logged as critical and swallowed, so these
 * callbacks do not throw.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class SessionOutput implements EncoderCallback {
    private boolean isVideo;
    private int trackIndex;
    /**
     * Set by onEvent. onFormatChanged passes whatever was stored last, which is null and 0 before
     * the first event.
     */
    private String codecName;
    final StreamSession owner;

    public SessionOutput(StreamSession owner, boolean isVideo)
    {
        this.owner=owner;
        this.isVideo = isVideo;
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        try
        {
            owner.muxer.setMediaFormat(format, codecName, trackIndex, isVideo);
            if (isVideo)
            {
                // The audio format saved by the audio output is applied again after the video one,
                // with no codec name and track 0. If the audio format comes later, its own call
                // applies it.
                if (owner.format != null)
                    owner.muxer.setMediaFormat(owner.format, null, 0, false);
            }
            else
                owner.format = format;
        }
        catch (Exception ex)
        {
            owner.reporter.logCriticalException("EncodersOutput", "setMediaFormat", ex);
        }
    }

    @Override
    public void onEvent(String codecName, int trackIndex) {
        this.codecName = codecName;
        this.trackIndex = trackIndex;
    }

    @Override
    public void onBuffer(ByteBuffer buffer, int size)
    {
        try
        {
            // Codec config bytes go to the muxer with the stream kind; nothing is sent to the sink
            // here.
            owner.muxer.handleCodecConfig(buffer, size, isVideo);
        }
        catch (Exception ex)
        {
            owner.reporter.logCriticalException("EncodersOutput", "codecConfig", ex);
        }
    }

    @Override
    public void onOutputBuffer(ByteBuffer bytebuffer, MediaCodec.BufferInfo bufferinfo)
    {
        try
        {
            boolean isKeyFrame = (bufferinfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            // Video frames go to the watch built with isVideo true. A frame is dropped when the
            // watch reports slow or the muxer is not ready.
            if (owner.stallMonitor.check(isKeyFrame, isVideo) && owner.muxer.isReady())
            {
                // Headers are sent once, before the first media tag: metadata, then the video
                // sequence header, then the audio sequence header. Null headers are skipped. The
                // inner headersSent checks always pass here.
                if (!owner.formatSent && !owner.headersSent)
                {
                    EncodedPacket header;
                    if (!owner.headersSent)
                    {
                        header = owner.tagWriter.createMetaDataTag();
                        owner.sink.sendMessage(header);
                    }
                    header = owner.tagWriter.createVideoSequenceHeaderTag(bufferinfo.presentationTimeUs);
                    if (header != null)
                    {
                        owner.sink.sendMessage(header);
                    }
                    if (!owner.headersSent)
                    {
                        EncodedPacket audioSequence = owner.tagWriter.createAudioSequenceHeaderTag(bufferinfo.presentationTimeUs);
                        if (audioSequence != null)
                        {
                            owner.sink.sendMessage(audioSequence);
                        }
                    }
                    owner.formatSent = true;
                    owner.headersSent = true;
                }
                // Each frame that passes becomes one media tag carrying its presentation time and
                // key-frame flag.
                owner.sink.sendMessage(owner.tagWriter.createMediaTag(bytebuffer, bufferinfo.size, bufferinfo.presentationTimeUs, isKeyFrame, isVideo));
            }
        }
        catch (Exception ex)
        {
            owner.reporter.logCriticalException("EncodersOutput", "codecConfig", ex);
        }
    }
}
