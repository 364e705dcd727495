/* Stand-in for ARCore's com.google.ar.core.Pose (Google Maven only): translation only, the stand-in scene's hits
 * carry no rotation. */
package com.google.ar.core;

public class Pose {
    private final float[] translation;

    Pose(float[] translation) {
        this.translation = translation.clone();
    }

    public float tx() {
        return translation[0];
    }

    public float ty() {
        return translation[1];
    }

    public float tz() {
        return translation[2];
    }
}
