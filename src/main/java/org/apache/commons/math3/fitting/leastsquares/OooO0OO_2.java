package org.apache.commons.math3.fitting.leastsquares;

import mathutil.ConvergenceUtils;

import org.apache.commons.math3.optim.ConvergenceChecker;

/** Convergence checker comparing the RMS of two successive evaluations. */
public class OooO0OO_2 implements ConvergenceChecker<LeastSquaresProblem.Evaluation> {
    public final double OooO00o;
    public final double OooO0O0;

    /**
     * @param threshold Convergence threshold on RMS.
     */
    public OooO0OO_2(double threshold) {
        // A single threshold serves as both the absolute and the relative tolerance.
        this(threshold, threshold);
    }

    /**
     * @param absoluteThreshold Threshold used with {@link ConvergenceUtils#withinTolerance}.
     * @param relativeThreshold Threshold used with {@link ConvergenceUtils#nearlyEqual}.
     */
    public OooO0OO_2(double absoluteThreshold,
                     double relativeThreshold) {
        this.OooO00o = absoluteThreshold;
        this.OooO0O0 = relativeThreshold;
    }

    /** {@inheritDoc} */
    @Override
    public boolean converged(int iteration,
                             LeastSquaresProblem.Evaluation previous,
                             LeastSquaresProblem.Evaluation current) {
        final double prev = previous.getRMS();
        final double curr = current.getRMS();
        // Either test alone counts as converged, and iteration is ignored. The relative threshold
        // OooO0O0 goes to nearlyEqual and the absolute OooO00o to withinTolerance.
        return ConvergenceUtils.nearlyEqual(prev, curr, OooO0O0) ||
                ConvergenceUtils.withinTolerance(prev, curr, OooO00o);
    }
}
