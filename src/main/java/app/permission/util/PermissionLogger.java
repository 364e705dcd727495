/*
 * Writes one debug log line under a fixed tag for each step of the notification and
 * notification-listener permission flows, with each public method passing its own fixed event text
 * to log.
 */
package app.permission.util;

import android.content.Context;
import android.util.Log;

/** Logs each step of the notification and notification-listener permission checks and requests. */
public final class PermissionLogger {

    private static final String TAG = "PermissionLogger";

    private PermissionLogger() {
    }

    private static void log(Context context, String event) {
        // The context's simple class name is added in parentheses to show which screen asked, e.g.
        // "notification denied (SplashActivity)"; a null context logs the event alone.
        Log.d(TAG, event + (context != null ? " (" + context.getClass().getSimpleName() + ")" : ""));
    }

    /**
     * The six notification events pair with the six listener events below, which have the same
     * names apart from "listener".
     */
    public static void onCheckNotification(Context context) {
        log(context, "check notification");
    }

    public static void onNotificationEnabled(Context context) {
        log(context, "notification enabled");
    }

    public static void onNotificationDisabled(Context context) {
        log(context, "notification disabled");
    }

    public static void onNotificationGranted(Context context) {
        log(context, "notification granted");
    }

    public static void onNotificationDenied(Context context) {
        log(context, "notification denied");
    }

    public static void onRequestNotification(Context context) {
        log(context, "request notification");
    }

    /**
     * From here on the events concern notification-listener access rather than plain
     * notifications.
     */
    public static void onCheckNotificationListener(Context context) {
        log(context, "check notification listener");
    }

    public static void onNotificationListenerEnabled(Context context) {
        log(context, "notification listener enabled");
    }

    public static void onNotificationListenerDisabled(Context context) {
        log(context, "notification listener disabled");
    }

    public static void onNotificationListenerGranted(Context context) {
        log(context, "notification listener granted");
    }

    public static void onNotificationListenerDenied(Context context) {
        log(context, "notification listener denied");
    }

    public static void onRequestNotificationListener(Context context) {
        log(context, "request notification listener");
    }
}
