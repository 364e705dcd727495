/*
 * Checks and requests notification-listener access for this app by reading the secure setting of
 * enabled listener components. request reports that check to a listener, openSettings opens the
 * listener settings screen, and createRequest builds a NotificationListenerRequest, sets its
 * callback and starts it.
 */
package app.permission.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import app.permission.base.SpecialPermissionHandler;

import app.permission.listener.SinglePermissionListener;

import app.permission.util.PermissionLogger;

/**
 * 通知使用权（通知监听服务）检查
 */
public class NotificationListenerChecker extends SpecialPermissionHandler<NotificationListenerRequest> {

    public NotificationListenerChecker(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        // With a null context the check and its logging are skipped and access is treated as
        // granted.
        if (context != null) {
            PermissionLogger.onCheckNotificationListener(context);
            boolean granted = false;
            // The setting holds flattened component names joined by colons; null or empty means no
            // listener is enabled.
            String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            final String current = context.getPackageName();
            if (!TextUtils.isEmpty(listeners)) {
                final String[] listenerArray = listeners.split(":");
                for (String listener : listenerArray) {
                    final ComponentName enabledComponent = ComponentName.unflattenFromString(listener);
                    // Only the package is compared, so any listener component of this app counts,
                    // and entries that fail to parse are skipped. For example, with two entries
                    // where the second is ours, the loop breaks at the second.
                    if (enabledComponent != null && TextUtils.equals(current, enabledComponent.getPackageName())) {
                        granted = true;
                        break;
                    }
                }
            }
            if (granted) {
                PermissionLogger.onNotificationListenerEnabled(context);
            } else {
                PermissionLogger.onNotificationListenerDisabled(context);
            }
            return granted;
        }
        return true;
    }

    @Override
    public void request(SinglePermissionListener callback) {
        if (callback == null) {
            return;
        }
        boolean isEnabled = isEnabled();
        if (isEnabled) {
            // A throwing onGranted is caught and turned into onDenied for the same listener.
            try {
                PermissionLogger.onNotificationListenerGranted(context);
                callback.onGranted();
            } catch (Exception e) {
                callback.onDenied();
            }
        } else {
            PermissionLogger.onNotificationListenerDenied(context);
            callback.onDenied();
        }
    }

    @Override
    public NotificationListenerRequest createRequest(SinglePermissionListener callback) {
        NotificationListenerRequest request = new NotificationListenerRequest(this);
        request.setCallback(callback);
        request.start();
        return request;
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        // Ignored for a null activity or a negative request code; exceptions from launching are
        // swallowed.
        if (activity != null && requestCode >= 0) {
            try {
                activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
            } catch (Exception e) {

            }
        }
    }
}
