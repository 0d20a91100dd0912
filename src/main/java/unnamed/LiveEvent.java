/*
 * Holds one broadcast's editable fields and server-side ids, plus helpers that save title,
 * description and privacy as defaults for the next new event. A new instance reads those saved
 * defaults; applyDefaults fills the start time and title and appends a shared footer to the
 * description before sending, and getDescriptionWithoutSuffix strips that footer again for
 * editing.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.vellevia.ytcamera.R;

import java.util.Date;

public class LiveEvent {
    /**
     * Parallel to PRIVACY_VALUES: the label at an index names the API value at the same index.
     */
    public static final int[] PRIVACY_LABELS = {
            R.string.public_, R.string.unlisted, R.string.private_
    };
    public static final String[] PRIVACY_VALUES = {
            "public", "unlisted", "private"
    };
    /**
     * Static and shared by all events; built once, by the first constructor that finds it null.
     */
    public static String createdBySuffix = null;
    public String title = "";
    public String description = "";
    public String privacyStatus = "public";
    public long startTime = 0;
    public boolean startNowFlag = false;
    public String videoId = null;
    public String ingestionId = null;
    public String streamHost = null;
    public String streamName = null;
    // status info
    public String liveStatus = null;

    public LiveEvent() {
        try {
            if (createdBySuffix == null) {
                createdBySuffix = MainApp.getStringRes(R.string.created_by) + " https://play.google.com/store/apps/details?id=" + Feedback.getPackageName();
            }
            PrefStore prefs = MainApp.getPrefs();
            title = prefs.getStringDefault(YouTubeField.YT_TITLE, "");
            description = prefs.getStringDefault(YouTubeField.YT_DESC, "");
            privacyStatus = prefs.getStringDefault(YouTubeField.YT_PRIVACY_STATUS, "public");
        } catch (Exception e) {
            Log.e("YouTubeEvent", "constr");
        }
    }


    /**
     * Convert {@link #startTime} to {@link com.google.api.client.util.DateTime}.
     */
    public DateTime getStartDateTime() {
        return new DateTime(new Date(startTime));
    }

    /**
     * Strips {@link #createdBySuffix} from {@link #description} and returns the result.
     */
    public String getDescriptionWithoutSuffix() {
        // Rewrites the description field itself, not just the returned value. Example: a text, a
        // line break and the footer become the text plus that trailing line break, because
        // trimming runs before the strip.
        if (description == null) description = "";
        description = description.trim();
        if (description.endsWith(createdBySuffix)) {
            description = description.substring(0, description.length() - createdBySuffix.length());
        }
        return description;
    }

    public void clearDefaults() {
        try {
            PrefStore prefs = MainApp.getPrefs();
            // Clears only title and description; the saved privacy status is kept.
            prefs.putString(YouTubeField.YT_TITLE, "");
            prefs.putString(YouTubeField.YT_DESC, "");
        } catch (Exception e) {
            Log.e("YouTubeEvent", "clearDefValues");
        }
    }

    /**
     * Format video ID as public URL.
     */
    public String getWatchUrl() {
        return "http://www.youtube.com/watch?v=" + videoId;
    }

    public void saveDefaults() {
        try {
            PrefStore prefs = MainApp.getPrefs();
            prefs.putString(YouTubeField.YT_TITLE, title);
            prefs.putString(YouTubeField.YT_DESC, description);
            prefs.putString(YouTubeField.YT_PRIVACY_STATUS, privacyStatus);
        } catch (Exception e) {
            Log.e("YouTubeEvent", "clearDefValues");
        }
    }

    /**
     * initialize data for beginning of broadcast.
     * sets time to now+5sec. appends {@link #createdBySuffix} to description.
     */
    public void applyDefaults() {
        // Zero means unset; a start time chosen already is kept.
        if (startTime == 0) startTime = System.currentTimeMillis() + 5000L;
        if (title == null || title.length() == 0) {
            // A null or empty title becomes the locale-formatted start time, a localized phrase
            // and the device model.
            title = Feedback.formatLocaleDateTime(startTime) + " " + MainApp.getStringRes(R.string.event_from) + " " + Build.MODEL;
        }
        if (description == null) description = "";
        description = description.trim();
        // The check lets the method run again without change: My stream becomes My stream, a line
        // break and the footer; a second call leaves that as is, and an empty description gets the
        // footer alone.
        if (!description.endsWith(createdBySuffix)) {
            if (description.length() > 0) {
                description += "\r\n";
            }
            description += createdBySuffix;
        }
    }

    @Override
    public String toString() {
        return "status: " + privacyStatus
                + ", title: " + title
                + ", desc: " + description
                + ", \r\nstartTime: " + startTime + ", " + new Date(startTime)
                + ", \r\nstartNowFlag: " + startNowFlag
                + ", videoId: " + videoId
                + ", streamHost: " + streamHost
                + ", streamName: " + streamName
                + ", liveStatus: " + liveStatus;
    }
}
