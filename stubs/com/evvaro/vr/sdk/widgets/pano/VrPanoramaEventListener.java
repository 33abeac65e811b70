/* Stand-in for the repackaged Google VR panorama widget's listener (the widget is not rebuilt). */
package com.evvaro.vr.sdk.widgets.pano;

import com.evvaro.vr.sdk.widgets.common.VrEventListener;

public class VrPanoramaEventListener extends VrEventListener {
}
