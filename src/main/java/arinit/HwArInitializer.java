package arinit;

import android.content.Context;

import arutil.AREngineHelper;

/**
 * Hands the application context to the Huawei AR helpers, which create sessions and keep settings with it.
 */
public final class HwArInitializer {
    private HwArInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            AREngineHelper.appContext = context.getApplicationContext();
        }
    }
}
