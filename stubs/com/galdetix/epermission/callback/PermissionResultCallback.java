// Stand-in for the galdetix epermission SDK (in-house, not served): answer of EPermission.requestPermission.
package com.galdetix.epermission.callback;

import request.PermissionRequest;

public interface PermissionResultCallback {
    /**
     * @param always         requests refused for good ("don't ask again")
     * @param denied         every refused request
     * @param showRationale  true when the system would still ask again
     */
    void onResult(PermissionRequest[] always, PermissionRequest[] denied, boolean showRationale);
}
