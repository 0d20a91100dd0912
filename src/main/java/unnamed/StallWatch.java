package unnamed;

import com.vellevia.ytcamera.R;

import android.content.res.Resources;

class StallWatch
{
    private int backlogMillis;
    private String bufferingText;
    private boolean stopped;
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

    public StallWatch(StallMonitor owner, int fps, int threshold, boolean isVideo)
    {
        this.owner = owner;
        count = 0;
        backlogMillis = 0;
        previousCount = 0;
        windowEnd = 0L;
        stalled = false;
        stopped = false;
        this.threshold = threshold;
        this.isVideo = isVideo;
        Resources resources = owner.config.getContext().getResources();
        streamName = resources.getString(isVideo ? R.string.video : R.string.audio);
        stoppedText = resources.getString(R.string.stream_stopped);
        bufferingText = resources.getString(R.string.buffering);
        secondsText = resources.getString(R.string.sec);
    }

    /**
     * Returns null when not stalled, and the stopped text once stopped. Otherwise it shows
     * backlogMillis / 100 with one decimal: 2345 gives "23", which becomes "2.3".
     */
    public String describe()
    {
        String text;
        if (!stalled)
            text = null;
        else if (stopped)
            text = streamName + " " + stoppedText;
        else
        {
            String integral = this.backlogMillis / 100 + "";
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
     * backlogMillis is queued * 1000 divided by the number of calls in the previous one-second
     * window; for example, 50 queued over 25 calls gives 2000. The product is an int and wraps when
     * queued is above 2147483. Returns false when backlogMillis reaches threshold.
     */
    public boolean sample(boolean isKeyFrame, int queued)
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
        if (queued > 0 && previousCount > 0)
        {
            backlogMillis = queued * 1000 / previousCount;
            stalled = backlogMillis >= 2000;
            if (backlogMillis >= threshold)
                slowConnection = true;
            if (slowConnection)
                stopped = true;
        }
        else
        {
            backlogMillis = 0;
            stalled = false;
        }
        // stopped latches once threshold is reached. It clears only on a later call below
        // threshold on a key frame, or on a watch created with isVideo false.
        if (stopped && !slowConnection && (isKeyFrame || !isVideo))
        {
            stopped = false;
        }
        owner.update(timeNow);
        if (!slowConnection)
            ok = true;
        return ok;
    }
}
