package com.tencent.qbvr.engine.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native matrix helpers of the qbvr library against android.opengl.Matrix. */
@RunWith(RobolectricTestRunner.class)
public class QBVRMatrixTest {

    private static QBVRMatrix.M4x4 sample() {
        QBVRMatrix.M4x4 m = new QBVRMatrix.M4x4();
        Matrix.setRotateM(m.values, 0, 30, 1, 2, 3);
        Matrix.translateM(m.values, 0, 1, -2, 3);
        return m;
    }

    @Test
    public void productsMatchAndroidMatrix() {
        QBVRMatrix.M4x4 a = sample();
        QBVRMatrix.M4x4 b = new QBVRMatrix.M4x4();
        Matrix.setRotateM(b.values, 0, -75, 0, 1, 0);
        b.values[12] = 4;
        float[] expected = new float[16];

        QBVRMatrix.M4x4 r = new QBVRMatrix.M4x4();
        QBVRMatrix.multiply(r, a, b);
        Matrix.multiplyMM(expected, 0, a.values, 0, b.values, 0);
        assertArrayEquals(expected, r.values, 1e-5f);

        QBVRMatrix.M4x4 right = new QBVRMatrix.M4x4(a);
        QBVRMatrix.applyMultiplyRight(right, b);
        assertArrayEquals(expected, right.values, 1e-5f);

        QBVRMatrix.M4x4 left = new QBVRMatrix.M4x4(a);
        QBVRMatrix.applyMultiplyLeft(left, b);
        Matrix.multiplyMM(expected, 0, b.values, 0, a.values, 0);
        assertArrayEquals(expected, left.values, 1e-5f);

        QBVRVector.V4 v = new QBVRVector.V4(1, 2, 3, 1);
        QBVRVector.V4 out = new QBVRVector.V4();
        QBVRMatrix.multiplyVector(out, a, v);
        float[] ev = new float[4];
        Matrix.multiplyMV(ev, 0, a.values, 0, v.values, 0);
        assertArrayEquals(ev, out.values, 1e-5f);

        float[] vertices = {1, 2, 3, -4, 5, -6};
        QBVRMatrix.multiplyVertices(vertices, a);
        assertArrayEquals(new float[]{ev[0], ev[1], ev[2]}, new float[]{vertices[0], vertices[1], vertices[2]}, 1e-5f);
    }

    @Test
    public void rotateAndTranslateMatchAndroidMatrix() {
        float[] expected = new float[16];
        float[] rotation = new float[16];

        QBVRMatrix.M4x4 m = sample();
        QBVRMatrix.applyRotateRight(m, QBVRMatrix.PI / 6, 0, 0, 2);
        Matrix.rotateM(expected, 0, sample().values, 0, 30, 0, 0, 1);
        assertArrayEquals(expected, m.values, 1e-5f);

        m = sample();
        QBVRMatrix.applyRotateYLeft(m, -QBVRMatrix.PI / 2);
        Matrix.setRotateM(rotation, 0, -90, 0, 1, 0);
        Matrix.multiplyMM(expected, 0, rotation, 0, sample().values, 0);
        assertArrayEquals(expected, m.values, 1e-5f);

        m = sample();
        QBVRMatrix.applyTranslateRight(m, 1, 2, 3);
        Matrix.translateM(expected, 0, sample().values, 0, 1, 2, 3);
        assertArrayEquals(expected, m.values, 1e-5f);

        m = sample();
        QBVRMatrix.applyTranslateLeft(m, 0, 0, -4);
        float[] translation = new float[16];
        Matrix.setIdentityM(translation, 0);
        Matrix.translateM(translation, 0, 0, 0, -4);
        Matrix.multiplyMM(expected, 0, translation, 0, sample().values, 0);
        assertArrayEquals(expected, m.values, 1e-5f);
    }

    @Test
    public void rayHitsAndMissesTriangle() {
        QBVRVector.V3 a = new QBVRVector.V3(-1, -1, -5);
        QBVRVector.V3 b = new QBVRVector.V3(1, -1, -5);
        QBVRVector.V3 c = new QBVRVector.V3(0, 1, -5);
        QBVRVector.V3 origin = new QBVRVector.V3(0.2f, 0, 0);
        QBVRVector.V3 hit = new QBVRVector.V3();

        assertTrue(QBVRMatrix.intersectsTriangle(origin, new QBVRVector.V3(0, 0, -1), a, b, c, hit));
        assertArrayEquals(new float[]{0.2f, 0, -5}, hit.values, 1e-5f);
        // Aside, and behind the origin.
        assertFalse(QBVRMatrix.intersectsTriangle(origin, new QBVRVector.V3(1, 0, -1), a, b, c));
        assertFalse(QBVRMatrix.intersectsTriangle(origin, new QBVRVector.V3(0, 0, 1), a, b, c));
    }
}
