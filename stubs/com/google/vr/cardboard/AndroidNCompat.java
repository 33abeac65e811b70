/* Stand-in for Google VR's Android N VR-mode helper (device support not rebuilt): does nothing. */
package com.google.vr.cardboard;

import android.app.Activity;

public class AndroidNCompat {
    public static boolean setVrModeEnabled(Activity activity, boolean enabled) {
        return false;
    }
}
