/* Stand-in for Google VR's UI helper (the Cardboard app is not rebuilt): opens nothing. */
package com.evvaro.vr.cardboard;

import android.content.Context;

public class UiUtils {
    public static void launchOrInstallCardboard(Context context, boolean confirm) {
    }
}
