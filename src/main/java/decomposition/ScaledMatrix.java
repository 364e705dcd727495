package decomposition;

import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * QR decomposition of a matrix with a singularity threshold; getSolver().getInverse() gives the
 * inverse that OooO00o_2.getCovariances reads.
 */
public class ScaledMatrix extends QRDecomposition {
    public ScaledMatrix(RealMatrix matrix, double threshold) {
        super(matrix, threshold);
    }
}
