/*
 * Special-permission request for notifications: requestPermission logs it and asks the
 * NotificationChecker to open the app's notification settings for a result under REQUEST_CODE.
 */
package app.permission.notification;

import android.app.Activity;

import app.permission.base.SpecialPermissionRequest;

import app.permission.util.PermissionLogger;

public class NotificationRequest extends SpecialPermissionRequest<NotificationChecker> {

    public NotificationRequest(NotificationChecker checker) {
        super(checker);
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionLogger.onRequestNotification(context);
        checker.openSettings(activity, REQUEST_CODE);
    }
}
