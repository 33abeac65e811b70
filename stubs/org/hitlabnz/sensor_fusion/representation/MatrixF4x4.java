/*
 * Stand-in for the sensor-fusion library's MatrixF4x4 (not served by a registry): a 4x4 matrix
 * kept as a float[16] in the column-major order of android.opengl.Matrix, with only the members
 * that the app calls.
 */
package org.hitlabnz.sensor_fusion.representation;

import android.opengl.Matrix;

public class MatrixF4x4 {

    private final float[] matrix = new float[16];

    public MatrixF4x4() {
        Matrix.setIdentityM(matrix, 0);
    }

    /** The matrix's own array (column-major), as the callers read it. */
    public float[] getMatrix() {
        return matrix;
    }
}
