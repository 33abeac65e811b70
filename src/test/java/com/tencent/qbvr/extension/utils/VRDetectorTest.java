package com.tencent.qbvr.extension.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VRDetectorTest {

    public static Bitmap frame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x += 8) {
            for (int y = 0; y < height; y += 8) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x + y) % 256));
            }
        }
        return bitmap;
    }

    /** A 2:1 frame of 720p or more is a panorama by its shape; a 16:9 one goes to the analyzer. */
    @Test
    public void detectsLayoutFromTheFrame() {
        assertEquals(1, VRDetector.detectType(frame(1440, 720)));
        assertEquals(0, VRDetector.detectType(frame(1280, 720)));
        assertEquals(-1, VRDetector.detectType(frame(640, 360)));
    }

    /**
     * A frame of no panorama ratio: sky and ground bands, and colours that turn once (wrapping
     * around, a panorama) or half a turn (a cut view) across its width.
     */
    private static Bitmap view(int width, int height, double turns) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double angle = 2 * Math.PI * turns * x / width + Math.PI * y / height;
                pixels[y * width + x] = y < height / 9 ? Color.WHITE : y >= height - height / 9 ? Color.GRAY
                        : Color.rgb((int) (128 + 100 * Math.cos(angle)), (int) (128 + 100 * Math.sin(angle)), y * 255 / height);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Where the ratio says nothing, the analyzer tells a panorama by its seam and poles. */
    @Test
    public void analyzerFindsPanoramaBySeamAndPoles() {
        assertEquals(1, VRDetector.detectType(view(1600, 720, 1)));
        assertEquals(0, VRDetector.detectType(view(1600, 720, 0.5)));
    }

    /** A local video of 50 s at uri: its frames at 10, 20, 30 and 40 s decide its layout. */
    public static String localVideo(String uri, Bitmap frame) {
        Context context = RuntimeEnvironment.getApplication();
        DataSource source = DataSource.toDataSource(context, Uri.parse(uri));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "50000");
        for (int second = 10; second < 50; second += 10) {
            ShadowMediaMetadataRetriever.addFrame(source, second * 1000000L, frame);
        }
        return uri;
    }

    /** Local files are judged from sampled frames, in the codes video_vr_type holds (1 mono panorama, 0 flat). */
    @Test
    public void localVideoLayoutFromSampledFrames() {
        Context context = RuntimeEnvironment.getApplication();
        String files = "file://" + context.getFilesDir() + "/";
        assertEquals(1, VRVideoUtils.getLocalVideoAttribute(context, localVideo(files + "pano.mp4", frame(1440, 720)), null).getInt("type"));
        assertEquals(0, VRVideoUtils.getLocalVideoAttribute(context, localVideo(files + "flat.mp4", frame(1280, 720)), null).getInt("type"));
    }
}
