/*
 * Guesses whether a video frame is panoramic and, if so, whether it is side-by-side or top-bottom.
 * detectType fetches one frame and copies its pixels, and classifyPixels decides. It uses
 * resolution shortcuts where the aspect ratio is decisive and the shared QBVRAnalyzer otherwise. A
 * frame that is missing, recycled, portrait or under 720 pixels on its long side gives -1.
 */
package com.tencent.qbvr.extension.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.qbvr.analyze.QBVRAnalyzer;

public class VRDetector {

    private static final String TAG = "VRDetector";
    private static final float TOP_BOTTOM_THRESHOLD = 0.8f;
    private static final float SIDE_BY_SIDE_THRESHOLD = 0.8f;

    private static QBVRAnalyzer analyzer = new QBVRAnalyzer(20, 2);

    public static int detectType(Context context, Uri uri) {
        // Takes the frame Utils.getVideoFrame returns for 60; a null result yields -1 from the
        // overload below.
        Bitmap bitmap = Utils.getVideoFrame(context, 60, uri);
        return detectType(bitmap);
    }

    public static int detectType(Bitmap bitmap) {
        int defValue = -1;
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = toPixelArray(bitmap);
            int result = classifyPixels(pixels, width, height);
            MyLog.debug("detect type = " + result);
            return result;
        }
        return defValue;
    }

    // 返回-1:无法判断，0:非全景，1:全景，2:左右全景，3:上下全景
    private static int classifyPixels(int[] pixels, int width, int height) {
        // After this check width is the longer side, so the next test effectively looks at width
        // alone.
        if(width < height)
            return -1;

        if(Math.max(width, height) < 720)
            return -1;

        int resultType = 0;
        boolean isPano = false;
        boolean isSideBySide = false;
        boolean isTopBottom = false;

        float[] scores;
        float panoScore = 0;
        // A 3840x1920 frame meets the first branch and 2880x1440 meets the second. A 1080x1080
        // square fails both and is scored by the analyzer.
        if ((height * 2 == width || height  == width || height *4 == width) && height >= 1920) {
            //如果视频的width为height的1、2或4倍且height不小于1920，优先认为这个视频一定是全景视频，score为1f
            panoScore = 1f;
        } else if ((height * 2 == width || height *4 == width) && height >= 720) {
            //如果分辨率不低于720P，且ratio为2 or 4的，优先认为这个视频一定是全景视频
            panoScore = 1f;
        } else {
            panoScore = analyzer.analyzePanorama(pixels, width, height);
        }

        if (panoScore >= 0.8f) {
            isPano = true;
        }

        // scores[0] is read as the top-bottom score and scores[1] as side-by-side. A 4:1 frame is
        // forced to side-by-side, a square of at least 1080 to top-bottom, and a 2:1 frame to
        // neither.
        if (height * 2 == width && height >= 720)
        {
            //如果视频的width为height的2倍，认为这个视频既不是上下也不是左右布局
            scores = new float[]{0f, 0f};
        } else if (height * 4 == width  && height >= 720){
            scores = new float[]{0f, 1f};
        } else if (height == width && height >= 1080) {
            scores = new float[]{1f, 0f};
        } else {
            scores = analyzer.similarityScores(pixels, width, height);
        }

        // Only the higher score is tested against its threshold; on a tie the side-by-side branch
        // is taken.
        if (scores[0] > scores[1]) {
            if (scores[0] >= TOP_BOTTOM_THRESHOLD) {
                isTopBottom = true;
            }
        } else if (scores[1] >= SIDE_BY_SIDE_THRESHOLD) {
            isSideBySide = true;
        }

        // Layout matters only for panoramas, so a non-panoramic frame returns 0 even with high
        // similarity scores. Example: 1920x1920 gets panoScore 1 and scores {1, 0}, so the result
        // is 3.
        if (isPano) {
            if (isSideBySide) {
                resultType = 2;
            } else if (isTopBottom) {
                resultType = 3;
            } else {
                resultType = 1;
            }
        }

        return resultType;
    }

    private static int[] toPixelArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Row-major packed colour ints with a stride equal to width, the layout the analyzer
        // methods receive along with width and height.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

}
