/* Stand-in for ARCore's com.google.ar.core.Anchor (Google Maven only): a fixed pose until detached. */
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private TrackingState state = TrackingState.TRACKING;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return state;
    }

    public void detach() {
        state = TrackingState.STOPPED;
    }
}
