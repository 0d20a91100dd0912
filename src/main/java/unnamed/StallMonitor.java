/*
 * Tracks network backlog for the video and audio streams through one StallWatch each, fed from the
 * publisher's queue sizes. Each sample calls update, which at most twice a second turns the watch
 * states into a status label in DeviceStats. check is the gate the encoder outputs use to drop
 * frames while a watch reports slow.
 */
package unnamed;

import com.vellevia.ytcamera.R;

public class StallMonitor
{
    private StallWatch videoWatch;
    private String overloadMessage;
    private boolean wasQuiet;
    private long lastUpdate;
    private StallWatch audioWatch;
    private RtmpPublishClient source;
    RtmpConfig config;

    public StallMonitor(RtmpPublishClient source, RtmpConfig config)
    {
        lastUpdate = 0;
        wasQuiet = true;
        this.source = source;
        this.config = config;
        // videoWatch gets isVideo true and a 10000 threshold. audioWatch gets isVideo false and a
        // 60000 threshold.
        videoWatch = new StallWatch(this, config.getVideoFps(), 10000, true);
        audioWatch = new StallWatch(this, 50, 60000, false);
        config.getContext().getResources();
        overloadMessage = config.getContext().getResources().getString(R.string.network_overload);
    }

    public synchronized void update(long timeNow)
    {
        // Calls within 500 ms of the last refresh return without change.
        if (timeNow - lastUpdate >= 500)
        {
            lastUpdate = timeNow;
            // wasQuiet starts true, so the label is untouched until a watch stalls. Once shown,
            // the label is rebuilt at each refresh until both watches are clear, and then it is
            // set to null.
            if (!wasQuiet || audioWatch.stalled || videoWatch.stalled)
            {
                String audioText = audioWatch.describe();
                String videoText = videoWatch.describe();
                String deviceLabel = null;
                if (audioText == null && videoText == null)
                {
                    wasQuiet = true;
                }
                else
                {
                    // The overload message comes first, then the video text on its own line, then
                    // the audio text, each added only when present.
                    deviceLabel = overloadMessage + (videoText != null ? ("\r\n" + videoText) : "") +
                            (audioText != null ? ("\r\n" + audioText) : "");
                    wasQuiet = false;
                }
                DeviceStats.setLabel(deviceLabel);
            }
        }
    }

    public boolean check(boolean isKeyFrame, boolean isVideo)
    {
        // isVideo true samples the queued video messages through videoWatch; false samples the
        // queued audio messages through audioWatch.
        return isVideo ? videoWatch.sample(isKeyFrame, source.getVideoQueued()) : audioWatch.sample(isKeyFrame, source.getAudioQueued());
    }
}
