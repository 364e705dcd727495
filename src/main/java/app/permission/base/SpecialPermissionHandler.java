/*
 * Abstract base for handlers of one special permission: subclasses report whether it is enabled,
 * build and start a request, report to a SinglePermissionListener and open its settings screen.
 */
package app.permission.base;

import android.app.Activity;
import android.content.Context;

import app.permission.listener.SinglePermissionListener;

public abstract class SpecialPermissionHandler<T> {
    public Context context;

    public SpecialPermissionHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract T createRequest(SinglePermissionListener callback);

    public abstract void request(SinglePermissionListener callback);

    public abstract boolean isEnabled();

    public abstract void openSettings(Activity activity, int requestCode);
}
