package unnamed;

import android.media.MediaFormat;

/**
 * start must run before encoder output arrives, because the outputs use muxer, tagWriter,
 * stallMonitor and sink without null checks.
 */
public class StreamSession
{
    StallMonitor stallMonitor;
    StreamMuxer muxer;
    RtmpTagWriter tagWriter;
    MediaFormat format;
    Logger reporter;
    RtmpPublishClient sink;
    boolean formatSent;
    private RtmpConfig config;
    private Object lock=new Object();

    boolean headersSent=false;
    public StreamSession(Logger reporter, RtmpConfig config)
    {
        this.reporter = reporter;
        this.config = config;
    }

    public EncoderCallback createOutput(String mimeType, boolean isVideo)
    {
        synchronized (lock)
        {
            return new SessionOutput(this, isVideo);
        }
    }

    public void start(RtmpPublishClient sink)
    {
        this.sink = sink;
        // Only formatSent is reset here; headersSent keeps its value.
        formatSent = false;
        tagWriter = new RtmpTagWriter();
        stallMonitor = new StallMonitor(sink, config);
        muxer = new StreamMuxer(reporter, tagWriter, config.isAudioEnabled());
    }
}
