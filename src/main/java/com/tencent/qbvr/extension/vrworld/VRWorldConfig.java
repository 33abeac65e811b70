package com.tencent.qbvr.extension.vrworld;

/**
 * Config used by VRWorld, some of them work for display, and some of them work for scene.
 */
@SuppressWarnings("WeakerAccess")
public class VRWorldConfig {
    /**
     * View mode for image frames of normal ratio.
     */
    @SuppressWarnings("unused")
    public static final int VIEW_MODE_NORMAL = 0;
    /**
     * View mode for sphere display.
     */
    @SuppressWarnings("unused")
    public static final int VIEW_MODE_SPHERE = 1;
    /**
     * Screen mode with one image for both eyes.
     */
    @SuppressWarnings("unused")
    public static final int SCREEN_MODE_NORMAL = 0;
    /**
     * Screen mode with separate parts for left and right eye.
     */
    @SuppressWarnings("unused")
    public static final int SCREEN_MODE_STEREO = 1;

    /**
     * Default background image file name.
     */
    public static final String BACKGROUND_IMAGE_NAME = "video_vr_panoramic_back.jpg";

    /**
     * This value is static and shared by every world. At the default of 500, toMeters(250) is 0.5
     * and toPixels(1.0f) is 500.
     */
    private static float pixelsPerMeter = 500.f;
    /**
     * Convert a pixel unit length to a meter unit length
     *
     * @param pixels A length in pixels
     * @return The length converted to meters
     */
    public static float toMeters(int pixels) {
        // This is float division. A scale of 0 gives Infinity, or NaN for 0 pixels.
        return pixels / pixelsPerMeter;
    }

    /**
     * Convert a meter unit length to a pixel unit length
     *
     * @param meters A length in meters
     * @return The length converted to pixels
     */
    public static int toPixels(float meters) {
        // The cast truncates toward zero. For example, 500 * 0.0039 = 1.95 becomes 1.
        return (int) (pixelsPerMeter * meters);
    }

    /**
     * Set how many pixels make one meter.
     *
     * @param pixels The pixels you want in one meter
     */
    public static void setPixelsPerMeter(float pixels) {
        pixelsPerMeter = pixels;
    }

    /**
     * Scene sizes in meters.
     */
    public static class Meter {

        /**
         * Min x range of origin
         */
        public static final float MIN_RANGE = -4.f;

        /**
         * Max z range of origin
         */
        public static final float MAX_RANGE = 5.f;

        /**
         * Center x position of sphere
         */
        public static final float ORIGIN_X = 0.f;

        /**
         * Blur step in meter
         */
        public static final float BLUR_STEP = 0.04f;

        /**
         * Near clip plane in meters.
         */
        public static final float DEPTH_NEAR = 4.0f;

        /**
         * Far clip plane in meters.
         */
        public static final float DEPTH_FAR = 5.f;

        /**
         * Half screen width in meters.
         */
        public static final float HALF_WIDTH = 2.5f;

        /**
         * Camera y position in meters.
         */
        public static final float CAMERA_Y = -2.f;

        /**
         * Head y position in meters.
         */
        public static final float HEAD_Y = -1.8f;

        /**
         * Controller y position in meters.
         */
        public static final float CONTROLLER_Y = -1.8f;

        /**
         * Seat y position in meters.
         */
        public static final float SEAT_Y = -1.9f;

        /**
         * Floor y position in meters.
         */
        public static final float FLOOR_Y = -2.f;

        /**
         * Model radius in meters.
         */
        public static final float RADIUS = 4.0f;
    }
}
