// Stand-in for the galdetix epermission SDK (in-house, not served): the invisible activity that asks the system
// for permissions (or opens a settings screen) for a RequestListener and hands back the answer.
package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galdetix.epermission.callback.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends Activity {
    private static final String KEY = "epermission_request_key";
    private static final Map<Integer, RequestListener> PENDING = new HashMap<>();
    private static int nextKey;

    private RequestListener listener;

    public static void start(Context context, RequestListener listener) {
        int key;
        synchronized (PENDING) {
            key = ++nextKey;
            PENDING.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class).putExtra(KEY, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PENDING) {
            listener = PENDING.remove(getIntent().getIntExtra(KEY, 0));
        }
        if (listener == null) {
            finish();
            return;
        }
        listener.requestPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finishWith(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishWith(new String[0], new int[0]);
    }

    private void finishWith(String[] permissions, int[] grantResults) {
        RequestListener l = listener;
        listener = null;
        finish();
        if (l != null) {
            l.dispatchResult(permissions, grantResults);
        }
    }
}
