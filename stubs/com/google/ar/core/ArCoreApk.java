/* Stand-in for ARCore's com.google.ar.core.ArCoreApk (Google Maven only, not reachable here). The device counts as
 * supported when the ARCore package (Google Play Services for AR) is installed. */
package com.google.ar.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class ArCoreApk {
    public static final String ARCORE_PACKAGE = "com.google.ar.core";
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public enum Availability {
        SUPPORTED_INSTALLED(true), UNSUPPORTED_DEVICE_NOT_CAPABLE(false);

        private final boolean supported;

        Availability(boolean supported) {
            this.supported = supported;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ARCORE_PACKAGE, 0);
            return Availability.SUPPORTED_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
    }
}
