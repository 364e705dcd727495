package util;

import android.os.SystemClock;

/** Double-click guard: a click within MIN_CLICK_INTERVAL of the last accepted one is a fast click. */
public class ClickGuard {

    public static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime = -1L;

    /** True for a repeated click that should be dropped; otherwise records this click and returns false. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
