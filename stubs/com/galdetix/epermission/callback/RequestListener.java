// Stand-in for the galdetix epermission SDK (in-house, not served): what PermissionActivity drives.
package com.galdetix.epermission.callback;

import android.app.Activity;

public interface RequestListener {
    /** Called by PermissionActivity once it is showing; asks the system or opens a settings screen. */
    void requestPermission(Activity activity);

    /** The system's answer, or empty arrays when a settings screen returned. */
    void dispatchResult(String[] permissions, int[] grantResults);
}
