package org.apache.commons.math3.fitting.leastsquares;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * {@link LeastSquaresProblem.Evaluation} with linear transformation of the cost function.
 *
 */
public class OooO0O0_2 extends OooO00o_2 {
    /** Linear transformation. */
    public final RealMatrix OooO0OO;
    /** Original problem (non-transformed). */
    public final LeastSquaresProblem.Evaluation OooO0O0;

    /**
     * @param evaluation Original problem (non-transformed).
     * @param transform Linear transformation.
     */
    public OooO0O0_2(LeastSquaresProblem.Evaluation evaluation,
                     RealMatrix transform) {
        // The RMS divisor is the transform's column count, not the residual count.
        super(transform.getColumnDimension());
        this.OooO0O0 = evaluation;
        this.OooO0OO = transform;
    }

    /** {@inheritDoc} */
    @Override
    public RealVector getResiduals() {
        // Residuals and the Jacobian are recomputed on every call from the original evaluation.
        // The point stays untransformed.
        return OooO0OO.operate(OooO0O0.getResiduals());
    }

    /** {@inheritDoc} */
    @Override
    public RealMatrix getJacobian() {
        // The transform's column count must match the original residual count.
        return OooO0OO.multiply(OooO0O0.getJacobian());
    }

    /** {@inheritDoc} */
    @Override
    public RealVector getPoint() {
        return OooO0O0.getPoint();
    }
}
