/* Stand-in for ARCore's com.google.ar.core.Anchor (Google Maven only): a fixed pose. */
package com.google.ar.core;

public class Anchor {
    private final Pose pose;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    /** The stand-in scene tracks nothing for an anchor, so there is nothing to stop. */
    public void detach() {
    }
}
