/*
 * Checks the weighted evaluation OooO0O0_2 against hand-computed cost, RMS, covariance and sigma
 * for a problem with one parameter and three observations. It also checks that the convergence
 * checker OooO0OO_2 accepts a change within either of its tolerances and refuses one outside both.
 * The helper builds fixed evaluations from literal residuals and a Jacobian, so every expected
 * value comes from arithmetic on those arrays alone.
 */
package org.apache.commons.math3.fitting.leastsquares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.junit.Test;

/** The least-squares copies (OooO00o_2, OooO0O0_2, OooO0OO_2) over commons-math3. */
public class LeastSquaresEvaluationTest {

    /**
     * Builds an anonymous OooO00o_2 and passes residuals.length to its constructor as the
     * observation count. Each getter builds a new vector or matrix from the captured arrays, and
     * the point is a fixed one-parameter vector holding 0.
     */
    private static OooO00o_2 evaluation(double[] residuals, double[][] jacobian) {
        return new OooO00o_2(residuals.length) {
            @Override
            public RealVector getResiduals() {
                return new ArrayRealVector(residuals);
            }

            @Override
            public RealMatrix getJacobian() {
                return MatrixUtils.createRealMatrix(jacobian);
            }

            @Override
            public RealVector getPoint() {
                return new ArrayRealVector(new double[]{0});
            }
        };
    }

    @Test
    public void weightedEvaluationGivesTheHandComputedRmsCostAndSigma() {
        // Residuals (1, 2, 2) weighted by 2: (2, 4, 4); cost 6, RMS sqrt(36 / 3); J = (2, 2, 2)^T,
        // JtJ = 12, covariance 1/12, sigma sqrt(1/12).
        OooO0O0_2 weighted = new OooO0O0_2(
                evaluation(new double[]{1, 2, 2}, new double[][]{{1}, {1}, {1}}),
                MatrixUtils.createRealDiagonalMatrix(new double[]{2, 2, 2}));
        assertEquals(6.0, weighted.getCost(), 1e-12);
        assertEquals(Math.sqrt(12.0), weighted.getRMS(), 1e-12);
        // The expected values show that the diagonal matrix scales both the residuals and the
        // Jacobian rows by 2. The 1e-10 argument is the threshold passed to the covariance
        // computation, and the 1x1 JtJ of 12 is far above it.
        assertEquals(1.0 / 12.0, weighted.getCovariances(1e-10).getEntry(0, 0), 1e-12);
        assertEquals(Math.sqrt(1.0 / 12.0), weighted.getSigma(1e-10).getEntry(0), 1e-12);
    }

    @Test
    public void rmsCheckerConvergesOnEitherTheAbsoluteOrTheRelativeTolerance() {
        // absolute 0.1 first, relative 0.001 second (this copy's order)
        OooO0OO_2 checker = new OooO0OO_2(0.1, 0.001);
        double[][] j = {{1}};
        // |1 - 1.05| = 0.05 <= 0.1: absolute
        assertTrue(checker.converged(1, evaluation(new double[]{1}, j), evaluation(new double[]{1.05}, j)));
        // 0.5 / 1000.5 < 0.001: relative
        assertTrue(checker.converged(1, evaluation(new double[]{1000}, j), evaluation(new double[]{1000.5}, j)));
        // 0.5 > 0.1 and 0.5 / 1.5 > 0.001
        assertFalse(checker.converged(1, evaluation(new double[]{1}, j), evaluation(new double[]{1.5}, j)));
    }
}
