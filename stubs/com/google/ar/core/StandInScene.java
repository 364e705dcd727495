/* Part of the ARCore stand-in (not an ARCore class): the simulated scene behind Session. The
 * camera stands CAMERA_HEIGHT metres above a floor (y = 0), looks along -z and is pitched down PITCH_DEGREES;
 * a tap is cast as a ray through the pinhole camera and hits the floor where the ray meets it. */
package com.google.ar.core;

final class StandInScene {
    static final float CAMERA_HEIGHT = 1.4f;
    static final float PITCH_DEGREES = 30f;
    static final float FOV_Y_DEGREES = 60f;
    static final float FLOOR_HALF_EXTENT = 5f;

    private StandInScene() {
    }

    /** Floor point seen at view pixel (x, y) of a width x height view, or null when the ray misses the floor. */
    static float[] floorHit(float x, float y, int width, int height) {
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
}
