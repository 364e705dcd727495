/* Stand-in for the Huawei AR Engine camera (com.huawei.hiar.ARCamera, Huawei's repository only): the fixed
 * camera of the simulated scene. */
package com.huawei.hiar;

public class ARCamera {
    private final ARSession session;

    ARCamera(ARSession session) {
        this.session = session;
    }

    public ARTrackable.TrackingState getTrackingState() {
        return ARTrackable.TrackingState.TRACKING;
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        StandInScene.perspective(dest, offset, (float) session.viewWidth / session.viewHeight, near, far);
    }

    public void getViewMatrix(float[] dest, int offset) {
        StandInScene.view(dest, offset);
    }

    public ARPose getPose() {
        return new ARPose(new float[] {0f, StandInScene.CAMERA_HEIGHT, 0f}, StandInScene.cameraRotation());
    }

    public ARPose getDisplayOrientedPose() {
        return getPose();
    }
}
