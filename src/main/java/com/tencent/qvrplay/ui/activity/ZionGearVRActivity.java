/*
 * Runs the generic Unity VR activity with mGlassType set to 0.
 */
package com.tencent.qvrplay.ui.activity;

public class ZionGearVRActivity extends ZionGenericVRActivity {

    private final static String TAG = "ZionGearVRActivity";

    public ZionGearVRActivity() {
        mGlassType = 0;
    }
}
