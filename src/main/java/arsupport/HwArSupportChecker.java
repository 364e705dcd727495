package arsupport;

import android.os.Build;

/**
 * Whether this system can run the Huawei AR Engine at all: it needs Android 7.0 (N) or later.
 */
public final class HwArSupportChecker {
    private HwArSupportChecker() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
