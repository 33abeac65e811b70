/* Stand-in for Google VR's Cardboard NFC tag helper (device support not rebuilt): reads no tag. */
package com.evvaro.vr.cardboard;

import android.app.Activity;

public class NFCUtils {
    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
