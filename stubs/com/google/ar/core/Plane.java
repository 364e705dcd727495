/* Stand-in for ARCore's com.google.ar.core.Plane (Google Maven only): the floor of the stand-in scene, tracked from
 * the session's first frame on. */
package com.google.ar.core;

import com.huawei.hiar.StandInScene;

public class Plane implements Trackable {
    private final Session session;

    Plane(Session session) {
        this.session = session;
    }

    @Override
    public TrackingState getTrackingState() {
        return session.frameCount > 0 ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    public boolean isPoseInPolygon(Pose pose) {
        return Math.abs(pose.tx()) <= StandInScene.FLOOR_HALF_EXTENT && Math.abs(pose.tz()) <= StandInScene.FLOOR_HALF_EXTENT;
    }
}
