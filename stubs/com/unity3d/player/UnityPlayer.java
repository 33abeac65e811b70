/*
 * Stand-in for the Unity engine's player view (Unity is a host program and is not rebuilt): a plain
 * FrameLayout that the host activity shows, and the activity Unity runs in. No scene is loaded;
 * the Unity side's calls into the app are made by whoever plays the host (a test).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
