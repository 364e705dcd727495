package app.gps;

import android.util.Log;

/**
 * Error log of the location helpers: where it happened and what was thrown.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error, String className, String method) {
        Log.w(className, method, error);
    }
}
