/* Stand-in for the Huawei AR Engine hit result (com.huawei.hiar.ARHitResult, Huawei's repository only). */
package com.huawei.hiar;

public class ARHitResult {
    private final ARPose hitPose;
    private final ARTrackable trackable;
    private final float distance;

    ARHitResult(ARPose hitPose, ARTrackable trackable, float distance) {
        this.hitPose = hitPose;
        this.trackable = trackable;
        this.distance = distance;
    }

    public ARPose getHitPose() {
        return hitPose;
    }

    public ARTrackable getTrackable() {
        return trackable;
    }

    public float getDistance() {
        return distance;
    }
}
