package app.permission.util;

import android.content.Context;
import android.util.Log;

/**
 * Log lines of the special-permission checks (notifications, notification listener).
 */
public final class PermissionLogger {
    public static final String TAG = "EPermission";

    private static void log(Context context, String event) {
        Log.d(TAG, event + (context != null ? " " + context.getPackageName() : ""));
    }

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
