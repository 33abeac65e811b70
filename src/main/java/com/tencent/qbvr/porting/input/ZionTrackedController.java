/*
 * Base for a single tracked controller. Subclasses fill buttonBits, touchBits and poseData in
 * readInput and report connection through isConnected. The base turns those into edge, long-press
 * and double-click queries, axis reads and pose copies. Each update moves the current bits into
 * the previous fields, clears them, reads new input and stamps the time of each new press, so edge
 * queries compare the last two updates. Button arguments are bit masks. getRawData packs bits and
 * poseData into one reused array, and pose reads first overwrite the position slots with fixed
 * values.
 */
package com.tencent.qbvr.porting.input;

import android.content.Context;
import android.util.Log;

public abstract class ZionTrackedController {
    private static final String LOG_TAG = "ZionTrackedController";

    /**
     * isDoubleClicked reports true only when the latest two press starts are less than this many
     * ms apart.
     */
    private static final int DOUBLE_CLICK_MS = 300;

    /**
     * A held button counts as long-pressed once more than this many ms have passed since its press
     * began.
     */
    private static final int LONG_PRESS_MS = 2000;

    String name = null;
    Context context = null; 
    int buttonCount = 0;
    /**
     * Bit i set means button i is down in the latest update; previousButtonBits holds the update
     * before. Subclasses set these bits in readInput.
     */
    int buttonBits = 0;
    int previousButtonBits = 0;
    int touchBits = 0;
    int previousTouchBits = 0;
    /**
     * Filled by readInput and indexed by FloatIndex. Slots 0 to 3 hold two axes and slots 10 to 16
     * hold the pose.
     */
    float[] poseData = new float[32];
    /**
     * Two slots for the button and touch bits plus 32 for poseData: 2 + 32 = 34.
     */
    private float[] rawData = new float[34];
    /**
     * For each button, the time in ms of its latest press start, or -1 until one is seen.
     * previousPressTimes holds the start before that.
     */
    private long[] pressTimes = null;
    private long[] previousPressTimes = null;

    /**
     * numButtons sets how many low bits get press times. Masks at or above that bit still work for
     * the edge queries but always give false for isLongPressed and isDoubleClicked.
     */
    public ZionTrackedController(Context ctx, int numButtons) {
        context = ctx.getApplicationContext();
        buttonCount = numButtons;
        pressTimes = new long[buttonCount];
        previousPressTimes = new long[buttonCount];

        for (int i = 0; i < buttonCount; i++) {
            pressTimes[i] = -1;
            previousPressTimes[i] = -1;
        }
    }

    public String getName() {
        return name;
    }

    public void update(boolean requestTouch) {
        previousButtonBits = buttonBits;
        previousTouchBits = touchBits;

        // Cleared before readInput, so a subclass sets bits only for what is held now; an unset
        // bit reads as released.
        buttonBits = 0;
        touchBits = 0;

        readInput(requestTouch);

        // Example: a button at bit 3 that was up last update and is down now moves its old stamp
        // into previousPressTimes[3] and stamps pressTimes[3] with the current time. A button held
        // across updates keeps its first stamp.
        for (int i = 0; i < buttonCount; i++) {
            int b = 1 << i;
            if ((previousButtonBits & b) == 0
                    && (b & buttonBits) != 0) {
                previousPressTimes[i] = pressTimes[i];
                pressTimes[i] = System.currentTimeMillis();
            }
        }
    }

    public void onPause() {}

    public void onPauseBackground() {}

    public void onResume() {}

    public void onResumeBackground() {}

    public void onRelease() {}

    public abstract boolean isConnected();

    public float[] getRawData() {
        // Calls update itself, so each call also shifts the previous bits that the edge queries
        // use.
        update(false); 
        setDefaultPosition();
        // The int bit patterns are stored in float slots. A reader gets them back with
        // Float.floatToRawIntBits.
        rawData[0] = Float.intBitsToFloat(buttonBits);
        rawData[1] = Float.intBitsToFloat(touchBits);
        // Copies all 32 poseData floats into slots 2 to 33. The same array is returned every time,
        // so a later call overwrites what the caller holds.
        System.arraycopy(poseData, 0, rawData, 2, poseData.length);
        return rawData;
    }

    abstract void readInput(boolean requestTouch); 

    /**
     * True when none of the masked bits was set last update and at least one is set now.
     */
    public boolean isButtonDown(int buttonMask) {
        return (previousButtonBits & buttonMask) == 0
                && (buttonBits & buttonMask) != 0;
    }

    /**
     * True when at least one masked bit was set last update and none is set now.
     */
    public boolean isButtonUp(int buttonMask) {
        return (previousButtonBits & buttonMask) != 0
                && (buttonBits & buttonMask) == 0;
    }

    public boolean isButtonTouched(int buttonMask) {
        return (previousTouchBits & buttonMask) == 0
                && (touchBits & buttonMask) != 0;
    }

    public boolean isButtonPressed(int buttonMask) {
        return (buttonBits & buttonMask) != 0;
    }

    /**
     * Needs the button held in both of the last two updates; the loop then finds the bit index
     * matching the mask. A multi-bit mask, or a bit at or above buttonCount, matches no index and
     * gives false. Example: pressed at 1000 and asked at 3001 gives 2001 > 2000, so true.
     */
    public boolean isLongPressed(int buttonMask) {
        if ((buttonBits & buttonMask) != 0
                && (previousButtonBits & buttonMask) != 0) {
            for (int i = 0; i < buttonCount; i++) {
                int b = 1 << i;
                if (buttonMask == b) {
                    return System.currentTimeMillis() - pressTimes[i] > LONG_PRESS_MS;
                }
            }
        }

        return false;
    }

    /**
     * True only on the update where the press begins. Presses starting at 5000 and 5250 give 250 <
     * 300, so true. On the first press previousPressTimes is -1, so the difference is large and
     * the result is false.
     */
    public boolean isDoubleClicked(int buttonMask) {
        if ((buttonBits & buttonMask) != 0
                && (previousButtonBits & buttonMask) == 0) {
            for (int i = 0; i < buttonCount; i++) {
                int b = 1 << i;
                if (buttonMask == b) {
                    return pressTimes[i] - previousPressTimes[i] < DOUBLE_CLICK_MS;
                }
            }
        }

        return false;
    }

    /**
     * axis must have exactly 2 elements. Only BUTTON_22 (poseData 0,1) and BUTTON_23 (poseData
     * 2,3) have axes; any other mask leaves axis untouched.
     */
    public void getAxis(int buttonMask, float[] axis) {
        if (axis.length != 2) {
            return;
        }

        int xIndex = -1;
        int yIndex = -1;
        switch (buttonMask) {

            case ButtonMask.BUTTON_22_MASK:
                xIndex = FloatIndex.FLOAT_0;
                yIndex = FloatIndex.FLOAT_1;
                break;
            case ButtonMask.BUTTON_23_MASK:
                xIndex = FloatIndex.FLOAT_2;
                yIndex = FloatIndex.FLOAT_3;
                break;
        }

        if (xIndex == -1 || yIndex == -1) {
            return;
        }

        // Reads whatever readInput last left in poseData; nothing here calls update.
        axis[0] = poseData[xIndex];
        axis[1] = poseData[yIndex];
    }

    /**
     * setDefaultPosition runs first, so position always receives the fixed values. Rotation copies
     * slots 13 to 16. An array of the wrong length is left unchanged, with a warning.
     */
    public void getPose(float[] position, float[] rotation) {
        setDefaultPosition();

        if (position.length == 3) {
            position[0] = poseData[FloatIndex.POSITION_X];
            position[1] = poseData[FloatIndex.POSITION_Y];
            position[2] = poseData[FloatIndex.POSITION_Z];
        } else {
            Log.w(LOG_TAG, "postion array should have 3 elements");
        }

        if (rotation.length == 4) {
            rotation[0] = poseData[FloatIndex.ROTATION_0];
            rotation[1] = poseData[FloatIndex.ROTATION_1];
            rotation[2] = poseData[FloatIndex.ROTATION_2];
            rotation[3] = poseData[FloatIndex.ROTATION_3];
        } else {
            Log.w(LOG_TAG, "rotation array should have 4 elements");
        }
    }

    /**
     * Same as getPose, but rotation takes only slots 13 to 15, the slots getPose uses for its
     * first three components. No conversion is done here.
     */
    public void getPoseEuler(float[] position, float[] rotation) {
        setDefaultPosition();

        if (position.length == 3) {
            position[0] = poseData[FloatIndex.POSITION_X];
            position[1] = poseData[FloatIndex.POSITION_Y];
            position[2] = poseData[FloatIndex.POSITION_Z];
        } else {
            Log.w(LOG_TAG, "postion array should have 3 elements");
        }

        if (rotation.length == 3) {
            rotation[0] = poseData[FloatIndex.ROTATION_0];
            rotation[1] = poseData[FloatIndex.ROTATION_1];
            rotation[2] = poseData[FloatIndex.ROTATION_2];
        } else {
            Log.w(LOG_TAG, "rotation array should have 3 elements");
        }
    }

    /**
     * Overwrites poseData slots 10 to 12 with fixed constants each time it is called, replacing
     * anything readInput wrote there.
     */
    private void setDefaultPosition() {
        poseData[FloatIndex.POSITION_X] = 0.208f;
        poseData[FloatIndex.POSITION_Y] = -0.312f;
        poseData[FloatIndex.POSITION_Z] = 0.238f;
    }
    static final class FloatIndex {

        public static final int FLOAT_0 = 0;
        public static final int FLOAT_1 = 1;
        public static final int FLOAT_2 = 2;
        public static final int FLOAT_3 = 3;
        public static final int FLOAT_4 = 4;
        public static final int FLOAT_5 = 5;
        public static final int FLOAT_6 = 6;
        public static final int FLOAT_7 = 7;
        public static final int FLOAT_8 = 8;
        public static final int FLOAT_9 = 9;

        public static final int POSITION_X = 10;
        public static final int POSITION_Y = 11;
        public static final int POSITION_Z = 12;

        public static final int ROTATION_0 = 13;
        public static final int ROTATION_1 = 14;
        public static final int ROTATION_2 = 15;
        public static final int ROTATION_3 = 16;
    }

    /**
     * Bit positions. No index 0 or 7 to 17 is defined.
     */
    static final class ButtonIndex {

        public static final int BUTTON_1_INDEX = 1;

        public static final int BUTTON_2_INDEX = 2;
        public static final int BUTTON_3_INDEX = 3;
        public static final int BUTTON_4_INDEX = 4;
        public static final int BUTTON_5_INDEX = 5;
        public static final int BUTTON_6_INDEX = 6;

        public static final int BUTTON_18_INDEX = 18;
        public static final int BUTTON_19_INDEX = 19;
        public static final int BUTTON_20_INDEX = 20;
        public static final int BUTTON_21_INDEX = 21;
        public static final int BUTTON_22_INDEX = 22;
        public static final int BUTTON_23_INDEX = 23;
        public static final int BUTTON_24_INDEX = 24;
        public static final int BUTTON_25_INDEX = 25;
        public static final int BUTTON_26_INDEX = 26;
    }

    /**
     * Single-bit masks, 1 shifted left by the matching index. For example, BUTTON_22_MASK is 1 <<
     * 22 = 4194304.
     */
    static final class ButtonMask {

        public static final int BUTTON_1_MASK = 1 << ButtonIndex.BUTTON_1_INDEX;

        public static final int BUTTON_2_MASK = 1 << ButtonIndex.BUTTON_2_INDEX;
        public static final int BUTTON_3_MASK = 1 << ButtonIndex.BUTTON_3_INDEX;
        public static final int BUTTON_4_MASK = 1 << ButtonIndex.BUTTON_4_INDEX;
        public static final int BUTTON_5_MASK = 1 << ButtonIndex.BUTTON_5_INDEX;
        public static final int BUTTON_6_MASK = 1 << ButtonIndex.BUTTON_6_INDEX;

        public static final int BUTTON_18_MASK = 1 << ButtonIndex.BUTTON_18_INDEX;
        public static final int BUTTON_19_MASK = 1 << ButtonIndex.BUTTON_19_INDEX;
        public static final int BUTTON_20_MASK = 1 << ButtonIndex.BUTTON_20_INDEX;
        public static final int BUTTON_21_MASK = 1 << ButtonIndex.BUTTON_21_INDEX;
        public static final int BUTTON_22_MASK = 1 << ButtonIndex.BUTTON_22_INDEX;
        public static final int BUTTON_23_MASK = 1 << ButtonIndex.BUTTON_23_INDEX;
        public static final int BUTTON_24_MASK = 1 << ButtonIndex.BUTTON_24_INDEX;
        public static final int BUTTON_25_MASK = 1 << ButtonIndex.BUTTON_25_INDEX;
        public static final int BUTTON_26_MASK = 1 << ButtonIndex.BUTTON_26_INDEX;
    }

    /**
     * Public names for the masks callers pass to the query methods. Each alias equals its base
     * value.
     */
    public static final class Button {

        public static final int BUTTON_1 = ButtonMask.BUTTON_1_MASK;
        public static final int BUTTON_1_ALIAS = BUTTON_1;

        public static final int BUTTON_2 = ButtonMask.BUTTON_2_MASK;
        public static final int BUTTON_2_ALIAS = BUTTON_2;
        public static final int BUTTON_3 = ButtonMask.BUTTON_3_MASK;
        public static final int BUTTON_4 = ButtonMask.BUTTON_4_MASK;
        public static final int BUTTON_5 = ButtonMask.BUTTON_5_MASK;
        public static final int BUTTON_6 = ButtonMask.BUTTON_6_MASK;

        public static final int BUTTON_18 = ButtonMask.BUTTON_18_MASK;
        public static final int BUTTON_19 = ButtonMask.BUTTON_19_MASK;
        public static final int BUTTON_20 = ButtonMask.BUTTON_20_MASK;
        public static final int BUTTON_21 = ButtonMask.BUTTON_21_MASK;
        public static final int BUTTON_22 = ButtonMask.BUTTON_22_MASK;
        public static final int BUTTON_23 = ButtonMask.BUTTON_23_MASK;
    }
}
