/*
 * Keeps the SDK's global settings in static fields that init sets and the other helpers read:
 * LogUtils reads the debug flag, and SPUtil reads the context and the preferences name. Before
 * init, every getter returns null or false.
 */
package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's process-wide settings: application, debug flag, log folder and preferences name.
 */
public final class CommonUtil {
    private static Application application;
    private static boolean debug;
    private static String logDir;
    private static String spName;

    public static void init(Application app, Boolean isDebug, String logDirName, String preferencesName) {
        application = app;
        // A null Boolean counts as false instead of failing on unboxing.
        debug = isDebug != null && isDebug;
        logDir = logDirName;
        spName = preferencesName;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getSpName() {
        return spName;
    }
}
