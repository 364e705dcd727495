/* Stand-in for the Huawei AR Engine hit result (com.huawei.hiar.ARHitResult, Huawei's repository only). */
package com.huawei.hiar;

public class ARHitResult {
    private final ARPose hitPose;
    private final ARTrackable trackable;

    ARHitResult(ARPose hitPose, ARTrackable trackable) {
        this.hitPose = hitPose;
        this.trackable = trackable;
    }

    public ARPose getHitPose() {
        return hitPose;
    }

    public ARTrackable getTrackable() {
        return trackable;
    }
}
