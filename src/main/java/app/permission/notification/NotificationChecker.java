/*
 * Checks and requests the app's notification permission. isEnabled asks NotificationManager
 * whether notifications are enabled and logs the outcome, request reports that check to a
 * listener, and openSettings opens the app's notification settings screen. createRequest builds a
 * NotificationRequest wired to this checker, sets its callback and starts it at once.
 */
package app.permission.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.permission.base.SpecialPermissionHandler;

import app.permission.listener.SinglePermissionListener;

import app.permission.util.PermissionLogger;

public class NotificationChecker extends SpecialPermissionHandler<NotificationRequest> {

    public NotificationChecker(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        PermissionLogger.onCheckNotification(context);
        // A null context or a missing service gives false, so the state is logged and reported as
        // disabled.
        NotificationManager manager = context != null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        boolean enabled = manager != null && manager.areNotificationsEnabled();
        if (enabled) {
            PermissionLogger.onNotificationEnabled(context);
        } else {
            PermissionLogger.onNotificationDisabled(context);
        }
        return enabled;
    }

    @Override
    public void request(SinglePermissionListener callback) {
        if (callback == null) {
            return;
        }
        boolean isEnabled = isEnabled();
        if (isEnabled) {
            // If onGranted throws, the exception is caught and the same listener gets onDenied
            // instead.
            try {
                PermissionLogger.onNotificationGranted(context);
                callback.onGranted();
            } catch (Exception e) {
                callback.onDenied();
            }
        } else {
            PermissionLogger.onNotificationDenied(context);
            callback.onDenied();
        }
    }

    @Override
    public NotificationRequest createRequest(SinglePermissionListener callback) {
        NotificationRequest request = new NotificationRequest(this);
        request.setCallback(callback);
        request.start();
        return request;
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        // A null activity or a negative request code does nothing, and any exception from starting
        // the activity is swallowed.
        if (activity != null && requestCode >= 0) {
            try {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package name comes from the checker's own context, not from the activity.
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {

            }
        }
    }
}
