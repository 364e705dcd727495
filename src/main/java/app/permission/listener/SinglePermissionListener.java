/*
 * Callback for one special permission; interceptRequest returns false unless overridden, which
 * SpecialPermissionRequest.start takes as leave to execute.
 */
package app.permission.listener;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

public abstract class SinglePermissionListener {

    public boolean interceptRequest(Context context, PermissionExecutor executor) {
        return false;
    }

    public abstract void onGranted();

    public abstract void onDenied();
}
