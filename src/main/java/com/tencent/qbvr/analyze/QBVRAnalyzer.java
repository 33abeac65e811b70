/*
 * Scores a frame through native image analysis to tell whether it holds two matching halves and
 * how strongly it looks panoramic. Each method passes the stored native handle, the image size
 * divided by the stored scale, and the full-size pixels to a native call. The two match methods
 * try a first pair of regions and try a second pair only when the first scores 0.90 or less,
 * writing which pair matched into similarity[0]. similarityScores returns both raw scores with no
 * threshold, and analyzePanorama reduces several native measures to one score.
 */
package com.tencent.qbvr.analyze;

import com.tencent.qbvr.jniutil.QBVRJniUtil;

/**
 * 全景指标分析, 用于左右眼，全景模式检测
 *
 */
public class QBVRAnalyzer {
    /**
     * 第一个特征优先
     */
    public static final int MATCH_FIRST = 1;

    /**
     * 第二个特征优先
     */
    public static final int MATCH_SECOND = 2;

    /**
     * Native handle passed unchanged into every native call; this class never creates or frees it.
     */
    protected int handle = 0;

    // 缩放比例
    protected int scale = 1;

    /**
     * 构造函数
     *
     * @param handle 句柄
     * @param scale  缩放比例
     */
    public QBVRAnalyzer(int handle, int scale) {
        this.handle = handle;
        // Divisor for stride and height in every call, using integer division: a 1920 by 1080
        // image with scale 2 is analysed at 960 by 540. A scale of 0 makes every method throw
        // ArithmeticException.
        this.scale = scale;
    }


    /**
     * 特征匹配 (快速)
     *
     * @param data       BGRA
     * @param stride
     * @param height
     * @param similarity 低于0.9f认定为不匹配
     * @return
     */
    public boolean matchBgraImage(byte[] data, int stride, int height, int[] similarity) {
        float[] pixelRect = new float[8];

        boolean result;

        // 尝试的第一组
        {
            // Eight fractions of the image in two groups of four; read as x, y, width, height,
            // this set compares the top half with the bottom half.
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 1.0f;
            pixelRect[3] = 0.5f;
            pixelRect[4] = 0.0f;
            pixelRect[5] = 0.5f;
            pixelRect[6] = 1.0f;
            pixelRect[7] = 0.5f;
            float score = QBVRJniUtil.native_analyzeImageSimilarBGRA(this.handle, stride / this.scale, height / this.scale, data, stride, height, pixelRect);
            // The comparison is strict, so a score of exactly 0.90 counts as no match and the
            // second pair is tried.
            if (score > 0.90f) {
                similarity[0] = MATCH_FIRST;
                result = true;
            } else {
                result = false;
            }
        }

        // 尝试的第二组
        if (!result) {
            // Read as x, y, width, height, this second set compares the left half with the right
            // half of the same frame.
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 0.5f;
            pixelRect[3] = 1.0f;
            pixelRect[4] = 0.5f;
            pixelRect[5] = 0.0f;
            pixelRect[6] = 0.5f;
            pixelRect[7] = 1.0f;
            float score = QBVRJniUtil.native_analyzeImageSimilarBGRA(this.handle, stride / this.scale, height / this.scale, data, stride, height, pixelRect);
            if (score > 0.90f) {
                similarity[0] = MATCH_SECOND;
                result = true;
            } else {
                // When both pairs fail, similarity[0] keeps whatever the caller put in it, so its
                // value means something only when true is returned.
                result = false;
            }
        }

        return result;
    }


    /**
     * 特征匹配, 慢速
     *
     * @param pixels     color[]
     * @param stride
     * @param height
     * @param similarity 低于0.9f认定为不匹配
     * @return
     */
    public boolean matchPixelImage(int[] pixels, int stride, int height, int[] similarity) {
        // Same two-step match as matchBgraImage, but over one int per pixel and through the pixel
        // variant of the native call.
        float[] pixelRect = new float[8];

        boolean result;

        // 尝试的第一组
        {
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 1.0f;
            pixelRect[3] = 0.5f;
            pixelRect[4] = 0.0f;
            pixelRect[5] = 0.5f;
            pixelRect[6] = 1.0f;
            pixelRect[7] = 0.5f;
            float score = QBVRJniUtil.native_analyzeImageSimilarPixel(this.handle, stride / this.scale, height / this.scale, pixels, stride, height, pixelRect);
            if (score > 0.90f) {
                similarity[0] = MATCH_FIRST;
                result = true;
            } else {
                result = false;
            }
        }

        // 尝试的第二组
        if (!result) {
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 0.5f;
            pixelRect[3] = 1.0f;
            pixelRect[4] = 0.5f;
            pixelRect[5] = 0.0f;
            pixelRect[6] = 0.5f;
            pixelRect[7] = 1.0f;
            float score = QBVRJniUtil.native_analyzeImageSimilarPixel(this.handle, stride / this.scale, height / this.scale, pixels, stride, height, pixelRect);
            if (score > 0.90f) {
                similarity[0] = MATCH_SECOND;
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }


    /**
     * 全景指标 (慢速)
     *
     * @param pixels ARGB
     * @param stride
     * @param height
     * @return 置信率
     */
    public float analyzePanorama(int[] pixels, int stride, int height) {
        float[] edges = new float[2];
        float[] bottom = new float[1];
        float[] top = new float[1];
        int[] bottomCount = new int[1];
        int[] topCount = new int[1];
        // The one-element arrays act as output parameters that the native call fills before the
        // checks below read them.
        QBVRJniUtil.native_analyzeImagePanoramicPixel(this.handle, stride / this.scale, height / this.scale, pixels, stride, height, edges, 1, bottom, top, bottomCount, topCount);

        float score = 0.0f;

        final float minDiff = 60.0f;
        final float maxBorder = 60.0f;
        final int minCount = 5;
        // Every limit must hold: edges[1] above 60, both border values below 60, and at least one
        // count above 5. For example, edges[1]=75, bottom=20, top=30, bottomCount=3, topCount=6
        // returns edges[0], while topCount=5 would return 0.
        if ((edges[1] > minDiff) && (bottom[0] < maxBorder) && (top[0] < maxBorder) && (bottomCount[0] > minCount || topCount[0] > minCount)) {
            score = edges[0];
        }

        return score;
    }


    /**
     * 上下左右镜像相似度
     *
     * @param pixels ARGB
     * @param stride
     * @param height
     * @return 置信率
     */
    public float[] similarityScores(int[] pixels, int stride, int height) {
        // scores[0] holds the first pair and scores[1] the second; both are always computed,
        // unlike in the match methods.
        float[] scores = new float[2];

        float[] pixelRect = new float[8];

        // 尝试的第一组相似度
        {
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 1.0f;
            pixelRect[3] = 0.5f;
            pixelRect[4] = 0.0f;
            pixelRect[5] = 0.5f;
            pixelRect[6] = 1.0f;
            pixelRect[7] = 0.5f;
            scores[0] = QBVRJniUtil.native_analyzeImageSimilarPixel(this.handle, stride / this.scale, height / this.scale, pixels, stride, height, pixelRect);
        }

        // 尝试的第二组相似度
        {
            pixelRect[0] = 0.0f;
            pixelRect[1] = 0.0f;
            pixelRect[2] = 0.5f;
            pixelRect[3] = 1.0f;
            pixelRect[4] = 0.5f;
            pixelRect[5] = 0.0f;
            pixelRect[6] = 0.5f;
            pixelRect[7] = 1.0f;
            scores[1] = QBVRJniUtil.native_analyzeImageSimilarPixel(this.handle, stride / this.scale, height / this.scale, pixels, stride, height, pixelRect);
        }

        return scores;
    }
}
