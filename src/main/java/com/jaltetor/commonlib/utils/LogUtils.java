/*
 * Passes debug and error messages to android.util.Log only when CommonUtil was initialised with
 * debug on, and drops them otherwise.
 */
package com.jaltetor.commonlib.utils;

import android.util.Log;

/**
 * Logs only in debug mode (CommonUtil.init's isDebug).
 */
public final class LogUtils {
    public static void d(String tag, String message) {
        if (CommonUtil.isDebug()) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (CommonUtil.isDebug()) {
            Log.e(tag, message);
        }
    }
}
