/* Stand-in for Google VR's viewer-parameter bridge (native side not rebuilt): keeps the display. */
package com.google.vr.cardboard;

import android.view.Display;

public class VrParamsProviderJni {
    private static Display displayOverride;

    public static void setDisplayOverride(Display display) {
        displayOverride = display;
    }
}
