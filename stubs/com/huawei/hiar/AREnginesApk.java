/* Stand-in for the Huawei AR Engine availability check (com.huawei.hiar.AREnginesApk, Huawei's repository
 * only). The engine counts as ready when its service package is installed on the device. */
package com.huawei.hiar;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AREnginesApk {
    public static final String SERVICE_PACKAGE = "com.huawei.arengine.service";

    private AREnginesApk() {
    }

    public static boolean isAREngineApkReady(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
