/*
 * Declares static native methods backed by the "qbvr" library, which the static initializer loads
 * the first time the class is used, before any of them can run. By their signatures they take
 * float arrays as 4x4 matrices and 4-element vectors that are changed in place or written to a
 * result array, a ray and three triangle vertices with an output point and a boolean result, and
 * image pixels as int[] or byte[] buffers with sizes, a sample count and output arrays.
 */
package com.tencent.qbvr.jniutil;

public class QBVRJniUtil {
    static {
        synchronized (QBVRJniUtil.class) {
            // An error thrown by loadLibrary here escapes class initialization, and the class
            // cannot be used for the rest of the process.
            System.loadLibrary("qbvr");
        }
    }

    static public native void native_applyRotateRight(float[] matrix, float angle, float x,
            float y, float z);

    static public native void native_applyRotateLeft(float[] matrix, float angle, float x,
            float y, float z);

    static public native void native_applyTranslateRight(float[] matrix, float x, float y, float z);

    static public native void native_applyTranslateLeft(float[] matrix, float x, float y, float z);

    static public native void native_applyMultiplyRight(float[] matrix, float[] factor);

    static public native void native_applyMultiplyLeft(float[] matrix, float[] factor);

    /**
     * The annotation only silences the Android lint check for a matching native function; it
     * changes nothing at run time.
     */
    @SuppressWarnings("JniMissingFunction")
    static public native void native_multiplyMVertex(float[] result, float[] vIn4F);

    @SuppressWarnings("JniMissingFunction")
    static public native void native_multiplyMV(float[] result, float[] lhsMat4x4F,
            float[] rhsMat4x1F);

    @SuppressWarnings("JniMissingFunction")
    static public native void native_multiplyMM(float[] result, float[] lhsMat4x4F,
            float[] rhsMat4x4F);

    @SuppressWarnings("JniMissingFunction")
    static public native boolean native_isIntersectTriangle(float[] ray, float[] rayOrg,
            float[] triangleVertex1, float[] triangleVertex2, float[] triangleVertex3,
            float[] intersectionPoint);

    /**
     * 分析图像的外观是否是全景图
     */
    @SuppressWarnings("JniMissingFunction")
    static public native void native_analyzeImagePanoramicPixel(int yaw,
            int imgWid, int imgHei, int[] pixels, int viewWid, int viewHei,
            float[] vpMatrix, int sampleCount, float[] param, float[] param2, int[] halfRegion,
            int[] param4);

    @SuppressWarnings("JniMissingFunction")
    static public native void native_analyzeImagePanoramicBGRA(int yaw,
            int imgWid, int imgHei, byte[] pixels, int viewWid, int viewHei,
            float[] vpMatrix, int sampleCount, float[] param, float[] param2, int[] halfRegion,
            int[] param4);

    @SuppressWarnings("JniMissingFunction")
    static public native float native_analyzeImageSimilarPixel(int wid, int hei,
            int allWAB, int[] pixelWA, int pixelStride, int sampleCount, float[] param);

    @SuppressWarnings("JniMissingFunction")
    static public native float native_analyzeImageSimilarBGRA(int wid, int hei,
            int allWAB, byte[] pixelWA, int pixelStride, int sampleCount, float[] param);

}
