package mathutil;

import org.apache.commons.math3.util.FastMath;

/**
 * Math helpers of the least-squares evaluation.
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static double sqrt(double value) {
        return FastMath.sqrt(value);
    }
}
