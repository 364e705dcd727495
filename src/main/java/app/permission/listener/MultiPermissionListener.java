/*
 * Subclasses must handle onRationale and onResult, which splits names into granted and denied
 * lists; interceptRationale returns false unless overridden.
 */
package app.permission.listener;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

import java.util.List;

/**
 * 多权限申请回调监听
 */
public abstract class MultiPermissionListener {

    public abstract void onRationale(List<String> permissions);

    public boolean interceptRationale(Context context, List<String> permissions, PermissionExecutor executor) {
        return false;
    }

    public abstract void onResult(List<String> granted, List<String> denied);
}
