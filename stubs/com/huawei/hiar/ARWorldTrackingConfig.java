/* Stand-in for the Huawei AR Engine world-tracking configuration (com.huawei.hiar.ARWorldTrackingConfig,
 * Huawei's repository only). */
package com.huawei.hiar;

public class ARWorldTrackingConfig extends ARConfigBase {
    public ARWorldTrackingConfig(ARSession session) {
        if (session == null) {
            throw new IllegalArgumentException("session is null");
        }
    }
}
