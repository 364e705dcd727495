// Stand-in for the galdetix epermission SDK (in-house, not served): one runtime-permission request. Asks the system
// through PermissionActivity only for the permissions not yet granted.
package com.galdetix.epermission.runtime;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.base.PermissionRequestBuilder;
import app.permission.listener.MultiPermissionListener;

public class RuntimeRequest extends PermissionRequestBuilder<RuntimeHandler> {

    public RuntimeRequest(RuntimeHandler handler) {
        super(handler);
    }

    public void request(MultiPermissionListener listener) {
        setRationale(listener);
        start();
    }

    List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    int[] currentResults() {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }
        return results;
    }

    @Override
    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            handler.onRequestResult(currentResults(), rationale);
        } else if (rationale == null || !rationale.interceptRationale(context, missing, this)) {
            execute();
        }
    }

    @Override
    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, missing().toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void dispatchResult(String[] asked, int[] grantResults) {
        int[] results = currentResults();
        List<String> askedList = asked != null ? Arrays.asList(asked) : new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int at = askedList.indexOf(permissions[i]);
            if (at >= 0 && grantResults != null && at < grantResults.length) {
                results[i] = grantResults[at];
            }
        }
        handler.onRequestResult(results, rationale);
    }

    @Override
    public void onDenied() {
        int[] results = currentResults();
        handler.onRequestResult(results, rationale);
    }
}
