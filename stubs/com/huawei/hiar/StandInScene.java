/* Part of the Huawei AR Engine stand-in (not an AR Engine class): the simulated scene behind ARSession (and behind
 * the ARCore stand-in's Session too). The
 * camera stands CAMERA_HEIGHT metres above a floor (y = 0), looks along -z and is pitched down PITCH_DEGREES;
 * a tap is cast as a ray through the pinhole camera and hits the floor where the ray meets it. */
package com.huawei.hiar;

public final class StandInScene {
    static final float CAMERA_HEIGHT = 1.4f;
    static final float PITCH_DEGREES = 30f;
    static final float FOV_Y_DEGREES = 60f;
    public static final float FLOOR_HALF_EXTENT = 5f;

    private StandInScene() {
    }

    /** Floor point seen at view pixel (x, y) of a width x height view, or null when the ray misses the floor. */
    public static float[] floorHit(float x, float y, int width, int height) {
        float tanY = (float) Math.tan(Math.toRadians(FOV_Y_DEGREES / 2));
        float tanX = tanY * width / height;
        float dx = (2f * x / width - 1f) * tanX;
        float dy = (1f - 2f * y / height) * tanY;
        float dz = -1f;
        double pitch = Math.toRadians(-PITCH_DEGREES);
        float cos = (float) Math.cos(pitch);
        float sin = (float) Math.sin(pitch);
        float ry = dy * cos - dz * sin;
        float rz = dy * sin + dz * cos;
        if (ry >= 0f) {
            return null;
        }
        float t = -CAMERA_HEIGHT / ry;
        float[] p = {t * dx, 0f, t * rz};
        if (Math.abs(p[0]) > FLOOR_HALF_EXTENT || Math.abs(p[2]) > FLOOR_HALF_EXTENT) {
            return null;
        }
        return p;
    }

    /** Camera rotation: pitch about x as a quaternion (x, y, z, w). */
    static float[] cameraRotation() {
        double half = Math.toRadians(-PITCH_DEGREES) / 2;
        return new float[] {(float) Math.sin(half), 0f, 0f, (float) Math.cos(half)};
    }

    static void perspective(float[] m, int offset, float aspect, float near, float far) {
        float f = 1f / (float) Math.tan(Math.toRadians(FOV_Y_DEGREES / 2));
        java.util.Arrays.fill(m, offset, offset + 16, 0f);
        m[offset] = f / aspect;
        m[offset + 5] = f;
        m[offset + 10] = (far + near) / (near - far);
        m[offset + 11] = -1f;
        m[offset + 14] = 2f * far * near / (near - far);
    }

    /** View matrix (column-major): the inverse of the camera's pitch and position. */
    static void view(float[] m, int offset) {
        double pitch = Math.toRadians(-PITCH_DEGREES);
        float cos = (float) Math.cos(pitch);
        float sin = (float) Math.sin(pitch);
        java.util.Arrays.fill(m, offset, offset + 16, 0f);
        m[offset] = 1f;
        m[offset + 5] = cos;
        m[offset + 6] = -sin;
        m[offset + 9] = sin;
        m[offset + 10] = cos;
        m[offset + 13] = -cos * CAMERA_HEIGHT;
        m[offset + 14] = sin * CAMERA_HEIGHT;
        m[offset + 15] = 1f;
    }
}
