/* Stand-in for the Huawei AR Engine plane (com.huawei.hiar.ARPlane, Huawei's repository only). The stand-in
 * scene has one plane, the floor (y = 0, facing up), found once the session has produced a frame. */
package com.huawei.hiar;

public class ARPlane implements ARTrackable {
    public enum PlaneType { HORIZONTAL_UPWARD_FACING, UNKNOWN_FACING }

    private final ARSession session;

    ARPlane(ARSession session) {
        this.session = session;
    }

    public PlaneType getType() {
        return PlaneType.HORIZONTAL_UPWARD_FACING;
    }

    @Override
    public TrackingState getTrackingState() {
        return session.frameCount > 0 ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    public ARPose getCenterPose() {
        return ARPose.IDENTITY;
    }

    /** Half extents of the plane along x and z, in metres. */
    public float getExtentX() {
        return StandInScene.FLOOR_HALF_EXTENT;
    }

    public float getExtentZ() {
        return StandInScene.FLOOR_HALF_EXTENT;
    }

    public boolean isPoseInPolygon(ARPose pose) {
        return Math.abs(pose.tx()) <= StandInScene.FLOOR_HALF_EXTENT && Math.abs(pose.tz()) <= StandInScene.FLOOR_HALF_EXTENT;
    }
}
