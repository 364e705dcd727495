package com.lib.hwar.layerrender;

import com.huawei.igraphicskit.IGFXVector3;

import java.util.Locale;

/**
 * The measuring unit in use ("0" metric, "1" imperial) and the vector arithmetic of the ruler.
 */
public final class MeasureUnitStore {
    public static final String UNIT_METRIC = "0";
    public static final String UNIT_IMPERIAL = "1";
    public static final float CM_PER_METER = 100f;
    public static final float INCH_PER_METER = 39.3701f;
    public static final float INCH_PER_FOOT = 12f;

    private static volatile String unit = UNIT_METRIC;

    private MeasureUnitStore() {
    }

    /**
     * Any value other than "1" means metric.
     */
    public static void setUnit(String value) {
        unit = UNIT_IMPERIAL.equals(value) ? UNIT_IMPERIAL : UNIT_METRIC;
    }

    public static String getUnit() {
        return unit;
    }

    /**
     * Metric: below 1 m in centimetres ("85.0 cm"), otherwise metres ("1.25 m"). Imperial: below a foot in
     * inches ("7.9 in"), otherwise feet ("4.10 ft").
     */
    public static String formatLength(float meters) {
        if (UNIT_IMPERIAL.equals(unit)) {
            float inches = meters * INCH_PER_METER;
            if (inches < INCH_PER_FOOT) {
                return String.format(Locale.US, "%.1f in", inches);
            }
            return String.format(Locale.US, "%.2f ft", inches / INCH_PER_FOOT);
        }
        if (meters < 1f) {
            return String.format(Locale.US, "%.1f cm", meters * CM_PER_METER);
        }
        return String.format(Locale.US, "%.2f m", meters);
    }

    public static IGFXVector3 subtract(IGFXVector3 a, IGFXVector3 b) {
        return new IGFXVector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static float distance(IGFXVector3 a, IGFXVector3 b) {
        return subtract(a, b).length();
    }

    /**
     * The middle of a to b. With onSegment false the point of the segment nearest the camera is returned instead.
     */
    public static IGFXVector3 getMiddlePoint(IGFXVector3 camera, IGFXVector3 a, IGFXVector3 b, boolean onSegment) {
        if (onSegment || camera == null) {
            return new IGFXVector3((a.x + b.x) / 2f, (a.y + b.y) / 2f, (a.z + b.z) / 2f);
        }
        IGFXVector3 ab = subtract(b, a);
        float len2 = ab.dotProduct(ab);
        float t = len2 == 0f ? 0f : Math.max(0f, Math.min(1f, subtract(camera, a).dotProduct(ab) / len2));
        return new IGFXVector3(a.x + ab.x * t, a.y + ab.y * t, a.z + ab.z * t);
    }
}
