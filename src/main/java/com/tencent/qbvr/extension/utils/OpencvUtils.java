/*
 * Classifies a local video's layout by sampling frames and handing them to native code in the
 * opencv_utils_jni library. judgeVideoTypeAccordFrames reads the duration with
 * MediaMetadataRetriever and picks a start offset and sampling interval from it. It opens a native
 * session with nativeIdentifyVideoTypeBegin, writes each sampled frame to a JPEG and passes its
 * path to nativeIdentifyPicType, then asks nativeIdentifyVideoTypeEnd for the type. The calls run
 * in that Begin, per-frame, End order for the same file name. The static fields isSaveImage,
 * nVideoIdx and destRootPath carry state between calls.
 */
package com.tencent.qbvr.extension.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class OpencvUtils {
    private static final String TAG = "opencv_utils_java";

    /**
     * When this directory exists, frames are kept there under per-call names and the native side
     * is told to save images. Otherwise frames go to the app's files directory.
     */
    private static final String OUTPUT_DIR = "/sdcard/video_identify_output";

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SIDE_BY_SIDE = 1;
    private static final int TYPE_TOP_BOTTOM = 2;
    private static final int TYPE_MONO = 3;
    private static final int RESULT_NONE = -1;

    private static boolean isSaveImage = false;

    private static final int MAX_SAMPLE_FRAMES = 5;

    /**
     * Counts calls to judgeVideoTypeAccordFrames, cycling from 1 to 100, and tags saved frame
     * names and the native session.
     */
    private static int nVideoIdx = 0;

    public static boolean hasOutputDir()
    {
        File fp = new File(OUTPUT_DIR);
        return fp.exists();
    }

    static {
        // Runs when the class is first used; if the library cannot be loaded, an
        // UnsatisfiedLinkError escapes from class initialisation.
        System.loadLibrary("opencv_utils_jni");
    }

    private static native int nativeIdentifyPicType(String file_name, String pic_path, int pic_is_image, int seq);

    private static native int nativeIdentifyVideoTypeBegin(String file_name, boolean saveImage, int videoIndex);

    private static native int nativeIdentifyVideoTypeEnd(String file_name, int count_sample_frames);

    public static Bitmap getThumbnail(Context context, long time, Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            // time is in seconds and getFrameAtTime expects microseconds, so a time of 20 becomes
            // 20,000,000. A failed source or extraction returns null.
            bitmap = mmr.getFrameAtTime(time * 1000000);
        } catch (RuntimeException ex) {
            Log.d(TAG, "getThumbnail", ex);
        } finally {
            releaseRetriever(mmr);
        }

        return bitmap;
    }

    public static int getVideoDuration(Context context, Uri uri) {
        int thumbnail_duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            String duration_metadata = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and is truncated to whole seconds, e.g.
            // 95500 becomes 95. A missing or non-numeric value throws NumberFormatException, which
            // is caught, so the method returns 0.
            thumbnail_duration = Integer.valueOf(duration_metadata)/1000;
        } catch (RuntimeException ex) {
            Log.d(TAG, "getVideoDuration", ex);
        } finally {
            releaseRetriever(mmr);
        }
        return thumbnail_duration;
    }

    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception ex) {
            Log.d(TAG, "releaseRetriever", ex);
        }
    }

    private static String destRootPath = null;

    /**
     *
     * @param video_file 视频路径
     * @return -1:无法获取时长,0:普通,1:全景,2:左右,3:上下
     */
    @SuppressWarnings("ConstantConditions")
    public static int judgeVideoTypeAccordFrames(Context context, String video_file, Uri videoUri) {
        Log.d(TAG, "enter judgeVideoTypeAccordFrames videoFile = " + video_file);

        // Re-evaluated on every call, so creating or deleting the output directory takes effect
        // with the next video.
        isSaveImage = hasOutputDir();
        if (destRootPath == null) {
            destRootPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        nVideoIdx++;
        if (nVideoIdx > 100)
        {
            nVideoIdx = 1;
        }

        //时长与抽帧间隔均以秒为单位
        int nThumbnailPertPeriod = 20;
        int nThumbHeadPeriod = 0;
        //获取视频时长
        int nVideoDuration = getVideoDuration(context, videoUri);
        // Zero covers both a failed duration read and a video shorter than one second; no native
        // session is opened in that case.
        if (nVideoDuration <= 0)
        {
            return RESULT_NONE;
        }
        else if (nVideoDuration > 0 && nVideoDuration <= 100)
        {
            // Up to 100 s, five samples are spread over the length: 95 s gives a period of 19. A 3
            // s video gives 0, which is raised to 1 so the loop bound does not divide by zero.
            nThumbnailPertPeriod = nVideoDuration / MAX_SAMPLE_FRAMES;
            if (nThumbnailPertPeriod <= 0)
            {
                nThumbnailPertPeriod = 1;
            }
        }
        else if (nVideoDuration > 100 && nVideoDuration <= 200) //大于100s
        {
            nThumbnailPertPeriod = 20;
        }
        else if(nVideoDuration > 200 && nVideoDuration <= 300)
        {
            nThumbnailPertPeriod = 30;
        }
        else if (nVideoDuration > 300 && nVideoDuration <= 600)
        {
            nThumbnailPertPeriod = 30;
            // For longer videos nThumbHeadPeriod shifts every sample later. For example, 450 s
            // samples start at 90 s and step by 30 s.
            nThumbHeadPeriod = 60;
        }
        else if (nVideoDuration > 600)
        {
            nThumbnailPertPeriod = 60;
            nThumbHeadPeriod = 120;
        }
        Log.d(TAG, "enter judgeVideoTypeAccordFrames video_dur = " + nVideoDuration);

        nativeIdentifyVideoTypeBegin(video_file, isSaveImage, nVideoIdx);

        //最多判断五帧
        int count_sample_frames = 0;
        // Samples i from 1 while i is below 10 and below duration / period, and stops once five
        // frames are identified. For example, 95 s tries i = 1 to 4 at 19, 38, 57 and 76 s, and
        // 1000 s tries i = 1 to 9 at 180 to 660 s. Frames that fail to decode or write are skipped
        // and do not count.
        for (int i = 1; i < MAX_SAMPLE_FRAMES*2 && i < nVideoDuration / nThumbnailPertPeriod && count_sample_frames < MAX_SAMPLE_FRAMES; i++) {
            Bitmap bitmap = getThumbnail(context, nThumbHeadPeriod + i * nThumbnailPertPeriod, videoUri);
            if (bitmap != null) {
                // Without the output directory, every call writes to the same video0_frameN.jpg
                // names and overwrites the previous video's frames.
                String destPertFileName = destRootPath + "/video0_frame" + i + ".jpg";
                if (isSaveImage)
                {
                    //把bmp 画面保存到本地文件
                    destPertFileName = OUTPUT_DIR + "/video" + nVideoIdx + "_frame" + i + ".jpg";
                }

                boolean written = false;
                try {
                    // Write failures are printed and the frame is skipped.
                    FileOutputStream fos = new FileOutputStream(destPertFileName);
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();
                    written = compressed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!written) {
                    continue;
                }

                // Receives the number of frames identified so far and the sample index; a positive
                // result counts toward the five-frame limit.
                int identify_ret = nativeIdentifyPicType(video_file, destPertFileName, count_sample_frames, i);
                if (identify_ret > 0) {
                    count_sample_frames++;
                }
            }
        }

        // Ends the session opened by nativeIdentifyVideoTypeBegin, passing how many frames were
        // accepted, and returns the native code's type.
        int type = nativeIdentifyVideoTypeEnd(video_file, count_sample_frames);
        Log.d(TAG, "end of judgeVideoTypeAccordFrames type = " + type);
        return type;
    }
}
