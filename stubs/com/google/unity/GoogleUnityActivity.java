/*
 * Stand-in for Google VR's Unity host activity (part of the Unity host, not rebuilt): shows the
 * Unity player view inside a GvrLayout and drives its lifecycle.
 */
package com.google.unity;

import android.app.Activity;
import android.os.Bundle;

import com.google.vr.ndk.base.GvrLayout;
import com.unity3d.player.UnityPlayer;

public class GoogleUnityActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    private GvrLayout gvrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        gvrLayout = new GvrLayout(this);
        gvrLayout.addView(mUnityPlayer);
        setContentView(gvrLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }

    public GvrLayout getGvrLayout() {
        return gvrLayout;
    }

    public void finishActivityAndReturn(boolean backTo2D) {
        finish();
    }
}
