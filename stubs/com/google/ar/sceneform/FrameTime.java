/* Stand-in for Sceneform's com.google.ar.sceneform.FrameTime (Google Maven only). */
package com.google.ar.sceneform;

public class FrameTime {
    private final long deltaNanos;

    public FrameTime(long deltaNanos) {
        this.deltaNanos = deltaNanos;
    }

    public float getDeltaSeconds() {
        return deltaNanos / 1_000_000_000f;
    }
}
