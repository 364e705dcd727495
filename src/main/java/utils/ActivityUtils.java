package utils;

import android.app.Activity;

/** Checks whether an activity can still be used for UI work. */
public class ActivityUtils {

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }
}
