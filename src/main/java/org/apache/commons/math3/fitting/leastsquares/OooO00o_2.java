/*
 * Computes cost, RMS, covariances and standard deviations of a least-squares evaluation from the
 * residuals and Jacobian a subclass supplies. getRMS builds on getCost, and getSigma on
 * getCovariances.
 */
package org.apache.commons.math3.fitting.leastsquares;

import decomposition.ScaledMatrix;

import mathutil.MathUtils;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Base class for {@link LeastSquaresProblem.Evaluation}.
 *
 */
public abstract class OooO00o_2 implements LeastSquaresProblem.Evaluation {
    /** Divisor of the squared cost in {@link #getRMS()}. */
    public final int OooO00o;

    /**
     * @param parameterCount Divisor of the squared cost in {@link #getRMS()}.
     */
    public OooO00o_2(final int parameterCount) {
        this.OooO00o = parameterCount;
    }

    /** {@inheritDoc} */
    @Override
    public double getRMS() {
        final double cost = getCost();
        // getCost is the root of the summed squared residuals, so squaring it recovers that sum.
        // For example, residuals (3, 4) with OooO00o = 2 give cost 5 and RMS sqrt(25 / 2) ≈ 3.54.
        return MathUtils.sqrt(cost * cost / OooO00o);
    }

    /** {@inheritDoc} */
    @Override
    public double getCost() {
        final ArrayRealVector r = new ArrayRealVector(getResiduals());
        // The root of the residual vector's dot product with itself is its Euclidean norm.
        return MathUtils.sqrt(r.dotProduct(r));
    }

    /** {@inheritDoc} */
    @Override
    public RealMatrix getCovariances(double threshold) {
        final RealMatrix j = getJacobian();
        // Covariance is taken as the inverse of J^T J, with the threshold handed to ScaledMatrix.
        final RealMatrix jTj = j.transpose().multiply(j);
        return new ScaledMatrix(jTj, threshold).getSolver().getInverse();
    }

    /** {@inheritDoc} */
    @Override
    public RealVector getSigma(double covarianceSingularityThreshold) {
        final RealMatrix cov = getCovariances(covarianceSingularityThreshold);
        final int nC = cov.getColumnDimension();
        final RealVector sig = new ArrayRealVector(nC);
        for (int i = 0; i < nC; ++i) {
            // Each sigma is the square root of the matching diagonal covariance entry.
            sig.setEntry(i, MathUtils.sqrt(cov.getEntry(i, i)));
        }
        return sig;
    }
}
