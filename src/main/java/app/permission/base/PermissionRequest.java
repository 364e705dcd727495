/*
 * Base request that keeps a context and, when executed, passes itself to PermissionActivity.start.
 * Cancelling goes to onDenied, which subclasses define along with start.
 */
package app.permission.base;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

public abstract class PermissionRequest implements RequestListener, PermissionExecutor {
    /**
     * The request code that NotificationRequest and NotificationListenerRequest pass to their
     * checker's openSettings.
     */
    public static final int REQUEST_CODE = 1;
    public Context context;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public abstract void onDenied();

    public abstract void start();

    @Override
    public void execute() {
        PermissionActivity.start(context, this);
    }

    @Override
    public void cancel() {
        onDenied();
    }
}
