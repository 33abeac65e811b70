/*
 * Fixed-size matrix types keep their entries in public float arrays, and static helpers fill or
 * combine them. The set* methods overwrite a matrix through android.opengl.Matrix. The apply*,
 * multiply* and triangle-test methods hand the raw arrays to QBVRJniUtil native calls.
 * setPerspective and setRotate take radians and convert them to degrees first. Vector helpers for
 * V3 and V4 (length, normalize, add, subtract, dot, cross) run in plain Java and write their
 * results into a caller-supplied output vector.
 */
package com.tencent.qbvr.engine.data;

import android.opengl.Matrix;

import com.tencent.qbvr.engine.data.QBVRVector.V3;
import com.tencent.qbvr.engine.data.QBVRVector.V4;
import com.tencent.qbvr.jniutil.QBVRJniUtil;

public class QBVRMatrix
{
    public static class M3x3
    {
        public M3x3()
        {
            System.arraycopy(QBVRMatrix.IDENTITY_3X3.values, 0, values, 0, values.length);
        }

        public M3x3(M3x3 m)
        {
            System.arraycopy(m.values, 0, values, 0, values.length);
        }

        /**
         * Copies only the first nine entries, so a shorter array throws IndexOutOfBoundsException
         * and extra entries are ignored.
         */
        public M3x3(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        /**
         * Helpers below read and write this array directly.
         */
        public float[] values = new float[9];
    }

    public static class M4x4
    {
        public M4x4()
        {
            System.arraycopy(QBVRMatrix.IDENTITY_4X4.values, 0, values, 0, values.length);
        }

        public M4x4(M4x4 m)
        {
            System.arraycopy(m.values, 0, values, 0, values.length);
        }

        public M4x4(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        /**
         * Sixteen floats in the column-major order that android.opengl.Matrix uses.
         */
        public float[] values = new float[16];
    }

    public static final float PI = (float) Math.PI;

    /**
     * Built with the array constructor because the no-argument constructors copy from these
     * constants, which are still null while the class is being initialized.
     */
    static final public M3x3 IDENTITY_3X3 = new M3x3(new float[]{
            1, 0, 0,
            0, 1, 0,
            0, 0, 1
    });

    static final public M4x4 IDENTITY_4X4 = new M4x4(new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    });

    public static void setIdentity(M4x4 m)
    {
        System.arraycopy(QBVRMatrix.IDENTITY_4X4.values, 0, m.values, 0, m.values.length);
    }

    public static void setIdentity(M3x3 m)
    {
        System.arraycopy(QBVRMatrix.IDENTITY_3X3.values, 0, m.values, 0, m.values.length);
    }

    /**
     * fov is the vertical field of view in radians, converted to the degrees perspectiveM expects;
     * for example, PI/2 becomes 90. Every entry of m is overwritten.
     */
    public static void setPerspective(M4x4 m, float fov, float aspect, float near, float far)
    {
        fov = fov / (float) Math.PI * 180;
        Matrix.perspectiveM(m.values, 0, fov, aspect, near, far);
    }

    public static void setOrtho(M4x4 m, float left, float right,
                                float bottom, float top, float near, float far)
    {
        Matrix.orthoM(m.values, 0, left, right, bottom, top, near, far);
    }

    public static void setLookAt(M4x4 m, V3 eye, V3 target, V3 upVector)
    {
        Matrix.setLookAtM(m.values, 0, eye.values[0], eye.values[1], eye.values[2],
            target.values[0], target.values[1], target.values[2], upVector.values[0],
            upVector.values[1], upVector.values[2]);
    }

    /**
     * a is in radians and becomes degrees for setRotateM, so PI gives 180; whatever m held before
     * is discarded.
     */
    public static void setRotate(M4x4 m, float a, float x, float y, float z)
    {
        a = a / (float) Math.PI * 180;
        Matrix.setRotateM(m.values, 0, a, x, y, z);
    }

    public static void setRotateX(M4x4 m, float a)
    {
        QBVRMatrix.setRotate(m, a, 1, 0, 0);
    }

    public static void setRotateY(M4x4 m, float a)
    {
        QBVRMatrix.setRotate(m, a, 0, 1, 0);
    }

    public static void setRotateZ(M4x4 m, float a)
    {
        QBVRMatrix.setRotate(m, a, 0, 0, 1);
    }

    /**
     * Scaling the identity into m replaces its contents with diag(x, y, z, 1).
     */
    public static void setScale(M4x4 m, float x, float y, float z)
    {
        Matrix.scaleM(m.values, 0, QBVRMatrix.IDENTITY_4X4.values, 0, x, y, z);
    }

    /**
     * Allocates a temporary scale matrix on each call and combines it through applyMultiplyLeft,
     * so the multiplication order is whatever that native call uses.
     */
    public static void applyScaleLeft(M4x4 m, float x, float y, float z)
    {
        M4x4 tmp = new M4x4();
        QBVRMatrix.setScale(tmp, x, y, z);
        QBVRMatrix.applyMultiplyLeft(m, tmp);
    }

    public static void applyScaleRight(M4x4 m, float x, float y, float z)
    {
        M4x4 tmp = new M4x4();
        QBVRMatrix.setScale(tmp, x, y, z);
        QBVRMatrix.applyMultiplyRight(m, tmp);
    }

    /**
     * a is passed to the native side unchanged, without the radian-to-degree conversion that
     * setRotate performs.
     */
    public static void applyRotateLeft(M4x4 m, float a, float x, float y, float z)
    {
        QBVRJniUtil.native_applyRotateLeft(m.values, a, x, y, z);
    }

    public static void applyRotateRight(M4x4 m, float a, float x, float y, float z)
    {
        QBVRJniUtil.native_applyRotateRight(m.values, a, x, y, z);
    }

    // 相当于绕X轴旋转
    public static void applyRotateXLeft(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateLeft(m, a, 1, 0, 0);
    }

    public static void applyRotateYLeft(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateLeft(m, a, 0, 1, 0);
    }

    public static void applyRotateZLeft(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateLeft(m, a, 0, 0, 1);
    }

    public static void applyRotateXRight(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateRight(m, a, 1, 0, 0);
    }

    public static void applyRotateYRight(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateRight(m, a, 0, 1, 0);
    }

    public static void applyRotateZRight(M4x4 m, float a)
    {
        QBVRMatrix.applyRotateRight(m, a, 0, 0, 1);
    }

    /**
     * Overwrites m with the identity plus an offset, which puts x, y and z into values[12],
     * values[13] and values[14].
     */
    public static void setTranslate(M4x4 m, float x, float y, float z)
    {
        Matrix.translateM(m.values, 0, QBVRMatrix.IDENTITY_4X4.values, 0, x, y, z);
    }

    public static void applyTranslateLeft(M4x4 m, float x, float y, float z)
    {
        QBVRJniUtil.native_applyTranslateLeft(m.values, x, y, z);
    }

    public static void applyTranslateRight(M4x4 m, float x, float y, float z)
    {
        QBVRJniUtil.native_applyTranslateRight(m.values, x, y, z);
    }

    public static void setInverse(M4x4 m, M4x4 v)
    {
        Matrix.invertM(m.values, 0, v.values, 0);
    }

    /**
     * The destination comes first, as in System.arraycopy, so copy(m, v) makes m equal to v.
     */
    public static void copy(M4x4 m, M4x4 v)
    {
        System.arraycopy(v.values, 0, m.values, 0, m.values.length);
    }

    public static void multiply(M4x4 m, M4x4 lhs, M4x4 rhs)
    {
        QBVRJniUtil.native_multiplyMM(m.values, lhs.values, rhs.values);
    }

    public static void multiplyVector(QBVRVector.V4 multiplied, M4x4 m, QBVRVector.V4 src)
    {
        QBVRJniUtil.native_multiplyMV(multiplied.values, m.values, src.values);
    }

    /**
     * vertices is handed over as is and changed by the native routine, which decides the layout it
     * expects.
     */
    public static void multiplyVertices(float[] vertices, M4x4 m)
    {
        QBVRJniUtil.native_multiplyMVertex(vertices, m.values);
    }

    public static void applyMultiplyLeft(M4x4 m, M4x4 v)
    {
        QBVRJniUtil.native_applyMultiplyLeft(m.values, v.values);
    }

    public static void applyMultiplyRight(M4x4 m, M4x4 v)
    {
        QBVRJniUtil.native_applyMultiplyRight(m.values, v.values);
    }

    /**
     * A zero vector is left unchanged instead of being divided by zero. Otherwise each component
     * is scaled by 1/n; for example, (3, 4, 0) gives n = 5 and becomes (0.6, 0.8, 0).
     */
    public static void normalize(V3 v)
    {
        float n = (float) Math.sqrt(v.values[0] * v.values[0]
            + v.values[1] * v.values[1] + v.values[2] * v.values[2]);
        if (n != 0)
        {
            float invN = 1 / n;
            v.values[0] = v.values[0] * invN;
            v.values[1] = v.values[1] * invN;
            v.values[2] = v.values[2] * invN;
        }
    }

    /**
     * All four components count, w included, so (1, 0, 0, 1) becomes about (0.707, 0, 0, 0.707)
     * rather than keeping w at 1.
     */
    public static void normalize(V4 v)
    {
        float n = (float) Math.sqrt(v.values[0] * v.values[0]
            + v.values[1] * v.values[1] +
            v.values[2] * v.values[2] + v.values[3] * v.values[3]);
        if (n != 0)
        {
            float invN = 1 / n;
            v.values[0] = v.values[0] * invN;
            v.values[1] = v.values[1] * invN;
            v.values[2] = v.values[2] * invN;
            v.values[3] = v.values[3] * invN;
        }
    }

    public static float length(V3 v)
    {
        return (float) Math.sqrt(v.values[0] * v.values[0]
            + v.values[1] * v.values[1] + v.values[2] * v.values[2]);
    }

    /**
     * Includes w, so (3, 4, 0, 1) measures about 5.10, not 5.
     */
    public static float length(V4 v)
    {
        return (float) Math.sqrt(v.values[0] * v.values[0]
            + v.values[1] * v.values[1] + v.values[2] * v.values[2] + v.values[3] * v.values[3]);
    }

    /**
     * Loops over the output's length. v may be the same object as lhs or rhs, because each element
     * is read before it is written at the same index.
     */
    public static void subtract(V3 v, V3 lhs, V3 rhs)
    {
        for (int i = 0; i < v.values.length; i++)
        {
            v.values[i] = lhs.values[i] - rhs.values[i];
        }
    }

    public static void subtract(V4 v, V4 lhs, V4 rhs)
    {
        for (int i = 0; i < v.values.length; i++)
        {
            v.values[i] = lhs.values[i] - rhs.values[i];
        }
    }

    public static void add(V3 v, V3 lhs, V3 rhs)
    {
        for (int i = 0; i < v.values.length; i++)
        {
            v.values[i] = lhs.values[i] + rhs.values[i];
        }
    }

    public static void add(V4 v, V4 lhs, V4 rhs)
    {
        for (int i = 0; i < v.values.length; i++)
        {
            v.values[i] = lhs.values[i] + rhs.values[i];
        }
    }

    public static float dot(V3 lhs, V3 rhs)
    {
        float dot = lhs.values[0] * rhs.values[0]
            + lhs.values[1] * rhs.values[1] + lhs.values[2] * rhs.values[2];
        return dot;
    }

    /**
     * v must be a different object from lhs and rhs: values[0] is written first and then read
     * again for values[1] and values[2]. For example, (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
     */
    public static void cross(V3 v, V3 lhs, V3 rhs)
    {
        v.values[0] = lhs.values[1] * rhs.values[2] - lhs.values[2] * rhs.values[1];
        v.values[1] = lhs.values[2] * rhs.values[0] - lhs.values[0] * rhs.values[2];
        v.values[2] = lhs.values[0] * rhs.values[1] - lhs.values[1] * rhs.values[0];
    }

    public static boolean intersectsTriangle(V3 pos, V3 dir, V3 a, V3 b, V3 c)
    {
        return intersectsTriangle(pos, dir, a, b, c, null);
    }

    /**
     * The ternary only decides whether the native test receives baryCentric's array or null; the
     * hit test itself runs natively.
     */
    public static boolean intersectsTriangle(V3 pos, V3 dir, V3 a, V3 b, V3 c, V3 baryCentric)
    {
        return baryCentric != null ?
            QBVRJniUtil.native_isIntersectTriangle(
                pos.values, dir.values, a.values, b.values, c.values, baryCentric.values) :
            QBVRJniUtil.native_isIntersectTriangle(
                pos.values, dir.values, a.values, b.values, c.values, null);
    }
}
