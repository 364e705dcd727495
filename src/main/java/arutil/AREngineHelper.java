package arutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.huawei.hiar.AREnginesApk;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARWorldTrackingConfig;

import java.util.Optional;

import appcontext.AppContextHolder;

/**
 * Huawei AR Engine checks and set-up for the measuring module.
 */
public final class AREngineHelper {
    public static volatile Context appContext;

    private AREngineHelper() {
    }

    /**
     * Whether the AR Engine service is installed on the device.
     */
    public static boolean isAvailable(Context context) {
        return context != null && AREnginesApk.isAREngineApkReady(context);
    }

    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isArEngineReady(Context context) {
        return isAvailable(context);
    }

    /**
     * A world-tracking configuration for the session; empty without a session.
     */
    public static Optional<ARConfigBase> getConfig(ARSession session) {
        if (session == null) {
            return Optional.empty();
        }
        return Optional.of(new ARWorldTrackingConfig(session));
    }

    /**
     * The context given to HwArInitializer, else the application's.
     */
    public static Context getContext() {
        Context context = appContext;
        return context != null ? context : AppContextHolder.getContext();
    }

    public static void closeMeasure(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
