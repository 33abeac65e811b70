package com.tencent.qbvr.extension.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VRDetectorTest {

    private static Bitmap frame(int width, int height) {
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
}
