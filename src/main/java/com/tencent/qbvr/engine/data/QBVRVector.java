/*
 * Small holders for three- and four-component vectors, with the components in public float arrays
 * that the QBVRMatrix helpers read and write. Turning a V3 into a V4 sets the fourth component to
 * 1, and turning it back drops that component.
 */
package com.tencent.qbvr.engine.data;

public class QBVRVector
{
    public static class V3
    {
        /**
         * Components start at 0, Java's default for a new float array.
         */
        public V3()
        {

        }

        public V3(float x, float y, float z)
        {
            this.values[0] = x;
            this.values[1] = y;
            this.values[2] = z;
        }

        public V3(V3 v)
        {
            this.values[0] = v.values[0];
            this.values[1] = v.values[1];
            this.values[2] = v.values[2];
        }

        /**
         * Copies only the first three entries, so a shorter array throws IndexOutOfBoundsException
         * and a longer one is cut off.
         */
        public V3(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        public void set(V3 v)
        {
            this.values[0] = v.values[0];
            this.values[1] = v.values[1];
            this.values[2] = v.values[2];
        }

        public void set(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        public void set(float x, float y, float z)
        {
            this.values[0] = x;
            this.values[1] = y;
            this.values[2] = z;
        }

        public float[] values = new float[3];
    }

    public static class V4
    {
        public V4()
        {

        }

        public V4(float x, float y, float z, float w)
        {
            this.values[0] = x;
            this.values[1] = y;
            this.values[2] = z;
            this.values[3] = w;
        }

        /**
         * Setting w to 1 treats the V3 as a homogeneous point, so the translation part of a 4x4
         * matrix moves it; set(V3) below does the same.
         */
        public V4(V3 v)
        {
            this.values[0] = v.values[0];
            this.values[1] = v.values[1];
            this.values[2] = v.values[2];
            this.values[3] = 1;
        }

        public V4(V4 v)
        {
            System.arraycopy(v.values, 0, this.values, 0, this.values.length);
        }

        public V4(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        public void set(float[] values)
        {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }

        public void set(V3 v)
        {
            this.values[0] = v.values[0];
            this.values[1] = v.values[1];
            this.values[2] = v.values[2];
            this.values[3] = 1;
        }

        public void set(float x, float y, float z, float w)
        {
            this.values[0] = x;
            this.values[1] = y;
            this.values[2] = z;
            this.values[3] = w;
        }

        /**
         * Returns a new V3 of the first three components; w is dropped, not divided out, so (2, 4,
         * 6, 2) gives (2, 4, 6).
         */
        public V3 toV3()
        {
            return new V3(this.values);
        }

        public float[] values = new float[4];
    }
}
