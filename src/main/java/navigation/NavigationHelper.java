/*
 * Shares one lazily fetched Vibrator across calls; clear cancels any running vibration and drops
 * it, so the next delay fetches it again.
 */
package navigation;

import android.content.Context;
import android.os.Vibrator;

/**
 * 触感反馈：delay 让设备短振动给定毫秒（点选文字行时），clear 停止振动（页面销毁时）。
 */
public final class NavigationHelper {
    private static Vibrator vibrator;

    private NavigationHelper() {
    }

    public static void delay(Context context, int millis) {
        // A null context or a duration of zero or less does nothing.
        if (context == null || millis <= 0) {
            return;
        }
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    public static void clear() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
