/* Stand-in for the Huawei AR Engine pose (com.huawei.hiar.ARPose, Huawei's repository only): a translation and a
 * rotation quaternion (x, y, z, w). */
package com.huawei.hiar;

public class ARPose {
    public static final ARPose IDENTITY = new ARPose(new float[] {0f, 0f, 0f}, new float[] {0f, 0f, 0f, 1f});

    private final float[] translation;
    private final float[] rotation;

    public ARPose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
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

    public void getRotationQuaternion(float[] dest, int offset) {
        System.arraycopy(rotation, 0, dest, offset, 4);
    }
}
