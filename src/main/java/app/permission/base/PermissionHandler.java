/*
 * Abstract base for handlers of a group of ordinary permissions, generic in the request type it
 * builds, with every step reporting to a MultiPermissionListener.
 */
package app.permission.base;

import android.app.Activity;
import android.content.Context;

import app.permission.listener.MultiPermissionListener;

public abstract class PermissionHandler<T> {
    /**
     * Set by the constructor and returned by getContext, which PermissionRequestBuilder uses as
     * the context for its superclass.
     */
    public Context context;

    public PermissionHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract T createRequest(MultiPermissionListener callback);

    public abstract void onRequestResult(int[] grantResults, MultiPermissionListener callback);

    public abstract void start(MultiPermissionListener callback);

    public abstract void openSettings(Activity activity, int requestCode);
}
