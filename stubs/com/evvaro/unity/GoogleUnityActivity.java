/*
 * Stand-in for the repackaged Google VR Unity host activity (part of the Unity host, not rebuilt).
 * The app's Unity activity extends com.google.unity.GoogleUnityActivity, and nothing starts this
 * one: it holds only what the repackaged UnityVrActivityListener asks of it, its GvrLayout and the
 * return to 2D.
 */
package com.evvaro.unity;

import android.app.Activity;

import com.evvaro.vr.ndk.base.GvrLayout;

public class GoogleUnityActivity extends Activity {

    private GvrLayout gvrLayout;

    public GvrLayout getGvrLayout() {
        if (gvrLayout == null) {
            gvrLayout = new GvrLayout(this);
        }
        return gvrLayout;
    }

    public void finishActivityAndReturn(boolean backTo2D) {
        finish();
    }
}
