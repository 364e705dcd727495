// Stand-in for the galdetix epermission SDK (in-house, not served): the handler behind EPermission.runtime. Written
// from the callers: a request whose permissions all end up granted reports onRationale (the callers' "proceed"),
// one with any refusal reports onResult(granted, denied) (their "stop").
package com.galdetix.epermission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import app.permission.base.PermissionHandler;
import app.permission.listener.MultiPermissionListener;

public class RuntimeHandler extends PermissionHandler<RuntimeRequest> {
    public final String[] permissions;

    public RuntimeHandler(Context context, String[] permissions) {
        super(context);
        this.permissions = permissions;
    }

    @Override
    public RuntimeRequest createRequest(MultiPermissionListener callback) {
        RuntimeRequest request = new RuntimeRequest(this);
        request.setPermissions(permissions);
        request.setRationale(callback);
        return request;
    }

    /** grantResults are in the order of {@link #permissions}. */
    @Override
    public void onRequestResult(int[] grantResults, MultiPermissionListener callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onRationale(granted);
        } else {
            callback.onResult(granted, denied);
        }
    }

    @Override
    public void start(MultiPermissionListener callback) {
        createRequest(callback).start();
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        if (activity != null && requestCode >= 0) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
