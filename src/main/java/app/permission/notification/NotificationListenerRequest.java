/*
 * Special-permission request for notification-listener access: requestPermission logs the request
 * and has the checker open the listener settings screen from the given activity, with
 * REQUEST_CODE.
 */
package app.permission.notification;

import android.app.Activity;

import app.permission.base.SpecialPermissionRequest;

import app.permission.util.PermissionLogger;

public class NotificationListenerRequest extends SpecialPermissionRequest<NotificationListenerChecker> {

    public NotificationListenerRequest(NotificationListenerChecker checker) {
        super(checker);
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionLogger.onRequestNotificationListener(context);
        checker.openSettings(activity, REQUEST_CODE);
    }
}
