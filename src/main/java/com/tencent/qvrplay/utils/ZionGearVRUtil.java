/*
 * Enters VR playback with the headset that JceCacheManager currently caches. enterVr copies that
 * headset's lens, field-of-view and distortion values into a Zion viewer, then calls
 * ZionAppUtil.startVrActivity. The GearVR activity is chosen only when the device is named GearVR
 * and the Samsung VR service package is installed. The helpers check whether a package is
 * installed and whether an activity was launched from a VR package.
 */
package com.tencent.qvrplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.model.bean.ZionProfile;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;

public class ZionGearVRUtil {

    private static final String LOG_TAG = "ZionGearVRUtil";
    public static final String ACTION_HMT_CONNECTED = "com.samsung.intent.action.HMT_CONNECTED";
    private static final String ZION_ORIGIN_DIR = "zion/origin";
    private static final String ZION_DIR = "zion";
    private static final String OCULUS_PACKAGE = "com.oculus.horizon";
    private static final String SAMSUNG_VR_SERVICE_PACKAGE = "com.samsung.android.hmt.vrsvc";
    /**
     * Holds the device last read by enterVr; each call overwrites it.
     */
    private static VRDevice vrDevice;


    /**
     * getPackageInfo throws when the package is not installed, and the swallowed exception leaves
     * the result false.
     */
    public static boolean isGearVrServiceInstalled(Context context) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(SAMSUNG_VR_SERVICE_PACKAGE, 0);
            result = null != packageInfo;
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isCalledFromVrPackage(Activity sourceActivity) {
        // getCallingPackage is non-null only for activities started for a result. Otherwise the
        // check falls through to whether the launching intent names any explicit package.
        if (OCULUS_PACKAGE.equals(sourceActivity.getCallingPackage())) {
            return true;
        } else if (sourceActivity.getIntent() != null && sourceActivity.getIntent().getPackage() != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void enterVr(Context context, Bundle bundle) {
        vrDevice = JceCacheManager.getInstance().getVrCurrentDevice();
        if (vrDevice != null) {
            VRProfile vrProfile = vrDevice.getStProfile();
            // assemble Zion viewer from VR profile
            ZionProfile.Viewer viewer = new ZionProfile.Viewer(vrDevice.sDevName);
            viewer.lenses.separation = vrProfile.fSeparation;        // separation
            viewer.lenses.offset = vrProfile.fOffset;                // offset
            viewer.lenses.screenDistance = vrProfile.fScreenDistance;    // distance
            viewer.lenses.alignment = vrProfile.iAlignment;          // alignment
            // The profile's outer and inner limits become the left and right field-of-view edges.
            viewer.maxFov.left = vrProfile.fOuter;             // outer
            viewer.maxFov.right = vrProfile.fInner;             // inner
            viewer.maxFov.top = vrProfile.fUpper;             // upper
            viewer.maxFov.bottom = vrProfile.fLower;             // lower
            viewer.distortion.coefficients[0] = vrProfile.fCoef0;              // coef0
            viewer.distortion.coefficients[1] = vrProfile.fCoef1;              // coef1
            // The name match is exact and case-sensitive, and a GearVR device without the service
            // installed uses the generic activity.
            boolean isGearVR = vrDevice.sDevName.compareTo("GearVR") == 0 && isGearVrServiceInstalled(context);
            ZionAppUtil.startVrActivity(context, isGearVR, viewer, bundle);
        } else {
            // With no cached device, only a toast is shown and no activity starts.
            EventUtil.showToast(context, R.string.toast_enter_vr_error);
        }
    }


}
