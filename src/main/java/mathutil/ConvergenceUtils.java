package mathutil;

import org.apache.commons.math3.util.Precision;

/**
 * The two closeness tests of the RMS convergence checker.
 */
public final class ConvergenceUtils {
    private ConvergenceUtils() {
    }

    // |a - b| <= tolerance * max(|a|, |b|)
    public static boolean nearlyEqual(double a, double b, double relativeTolerance) {
        return Precision.equalsWithRelativeTolerance(a, b, relativeTolerance);
    }

    // |a - b| <= tolerance
    public static boolean withinTolerance(double a, double b, double absoluteTolerance) {
        return Precision.equals(a, b, absoluteTolerance);
    }
}
