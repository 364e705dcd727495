package app.permission.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks of the permission requests on the main thread.
 */
public final class UiThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
