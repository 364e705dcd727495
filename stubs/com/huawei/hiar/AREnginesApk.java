/* Stand-in for the Huawei AR Engine availability check (com.huawei.hiar.AREnginesApk, Huawei's repository
 * only). The engine counts as ready when its service package is installed on the device, or when the system
 * property standin.hwar is "installed" (for the start command, where no package can be installed). */
package com.huawei.hiar;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AREnginesApk {
    public static final String SERVICE_PACKAGE = "com.huawei.arengine.service";

    private AREnginesApk() {
    }

    public static boolean isAREngineApkReady(Context context) {
        if ("installed".equals(System.getProperty("standin.hwar"))) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
