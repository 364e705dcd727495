/* Stand-in for ARCore's com.google.ar.core.HitResult (Google Maven only). */
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;
    private final Trackable trackable;

    HitResult(Pose hitPose, Trackable trackable) {
        this.hitPose = hitPose;
        this.trackable = trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    /**
     * Unlike ARCore, the anchor joins no session's anchors.
     */
    public Anchor createAnchor() {
        return new Anchor(hitPose);
    }
}
