package unnamed;

import com.vellevia.ytcamera.R;

import android.content.res.Resources;

class StallWatch
{
    private int bitrate;
    private String bufferingText;
    private boolean buffering;
    private StallMonitor owner;
    private int count;
    private String secondsText;
    private String streamName;
    private int previousCount;
    private long windowEnd;
    public boolean stalled;
    private boolean isVideo;
    private int threshold;
    private String stoppedText;

    public StallWatch(StallMonitor owner, int fps, int defaultTimeout, boolean isVideo)
    {
        this.owner = owner;
        count = 0;
        bitrate = 0;
        previousCount = 0;
        windowEnd = 0L;
        stalled = false;
        buffering = false;
        threshold = defaultTimeout;
        this.isVideo = isVideo;
        Resources resources = owner.config.getContext().getResources();
        streamName = resources.getString(isVideo ? R.string.video : R.string.audio);
        stoppedText = resources.getString(R.string.stream_stopped);
        bufferingText = resources.getString(R.string.buffering);
        secondsText = resources.getString(R.string.sec);
    }

    /**
     * Returns null when not stalled, and the stopped text while buffering. Otherwise it shows
     * bitrate / 100 with one decimal: 2345 gives "23", which becomes "2.3".
     */
    public String describe()
    {
        String text;
        if (!stalled)
            text = null;
        else if (buffering)
            text = streamName + " " + stoppedText;
        else
        {
            String integral = this.bitrate / 100 + "";
            String shortText = integral;
            int shortLength = shortText.length();
            if (shortLength == 1)
                shortText = "0." + shortText;
            else
            {
                shortLength--;
                shortText = shortText.substring(0, shortLength) + "." + shortText.charAt(shortLength);
            }
            text = streamName + " " + bufferingText + ": " + shortText + " " + secondsText;
        }
        return text;
    }

    /**
     * bitrate is bytes * 1000 divided by the number of calls in the previous one-second window;
     * for example, 5000 bytes over 25 calls gives 200000. The product is an int and wraps when
     * bytesInOrOut is above 2147483. Returns false when bitrate reaches threshold.
     */
    public boolean sample(boolean forceStream, int bytesInOrOut)
    {
        boolean ok = false;
        long timeNow = System.currentTimeMillis();
        // The window rolls only on a call after windowEnd. After a gap, previousCount holds the
        // count of the last active window.
        if (timeNow > windowEnd)
        {
            previousCount = count;
            count = 0;
            windowEnd = 1000L + timeNow;
        }
        count++;
        boolean slowConnection = false;
        if (bytesInOrOut > 0 && previousCount > 0)
        {
            bitrate = bytesInOrOut * 1000 / previousCount;
            stalled = bitrate >= 2000;
            if (bitrate >= threshold)
                slowConnection = true;
            if (slowConnection)
                buffering = true;
        }
        else
        {
            bitrate = 0;
            stalled = false;
        }
        // buffering latches once threshold is reached. It clears only on a later call below
        // threshold that is forced, or on a watch created with isVideo false.
        if (buffering && !slowConnection && (forceStream || !isVideo))
        {
            buffering = false;
        }
        owner.update(timeNow);
        if (!slowConnection)
            ok = true;
        return ok;
    }
}
