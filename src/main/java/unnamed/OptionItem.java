package unnamed;

import android.app.Activity;

/**
 * An options list entry: a type code, a display title, and how it attaches to an activity.
 */
public interface OptionItem {
    int getType();
    String getTitle();
    void attach(Activity activity);
}
