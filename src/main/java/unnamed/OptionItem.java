package unnamed;

import android.app.Activity;

/**
 * An options list entry: a title string id, a dialog tag, and how it attaches to an activity.
 */
public interface OptionItem {
    int getTitleId();
    String getDialogTag();
    void attach(Activity activity);
}
