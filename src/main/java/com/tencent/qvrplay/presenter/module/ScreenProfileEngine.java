/*
 * Decides from the display metrics whether this device needs a server-supplied screen size, then
 * either fetches that size or reports its own metrics. The constructor captures the display
 * metrics once: real metrics on API 17 and later, resource metrics before that. init must be
 * called afterwards; it compares densityDpi with xdpi and, if the check passes, sends a
 * GetScreenProfileReq keyed by device model. A successful response stores fWidth and fHeight in
 * shared preferences. A resource-not-exist failure sends a ReportScreenProfileReq built from the
 * same metrics instead.
 */
package com.tencent.qvrplay.presenter.module;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.ErrorCode;
import com.tencent.qvrplay.protocol.qjce.GetScreenProfileReq;
import com.tencent.qvrplay.protocol.qjce.GetScreenProfileRsp;
import com.tencent.qvrplay.protocol.qjce.ReportScreenProfileReq;
import com.tencent.qvrplay.protocol.qjce.ScreenProfile;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

/**
 * 屏幕参数config引擎
 * 主要实现屏幕参数获取和上报
 */

public class ScreenProfileEngine extends BaseModuleEngine {

    private final String tag = "ScreenProfileEngine";
    /**
     * Filled once in the constructor and read by both init and the failure handler, so any report
     * carries the metrics from construction time.
     */
    private DisplayMetrics displayMetrics;

    public ScreenProfileEngine() {
        super();
        // Display.getRealMetrics exists only from API 17, so older devices fall back to the
        // resource metrics.
        if (Build.VERSION.SDK_INT < 17) {
            displayMetrics = QQVRBrowserApp.getInstance().getResources().getDisplayMetrics();
        } else {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) QQVRBrowserApp.getInstance().getSystemService(Context
                    .WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
    }

    /**
     * 初始化方法
     */
    public void init() {

        String buildMode = DeviceUtils.getDeviceModel();
        float xdpi = displayMetrics.xdpi;
        float ydpi = displayMetrics.ydpi;
        int densityDpi = displayMetrics.densityDpi;
        QLog.info(tag, "buildMode=" + buildMode + ", xdpi=" + xdpi + ", ydpi=" + ydpi + ", " +
                "densityDpi=" + densityDpi);

        // Sends the request when densityDpi and xdpi are within 3 of each other, when densityDpi
        // exceeds xdpi by 160 or more, or when xdpi exceeds densityDpi by 80 or more. For example,
        // 480 vs 478.9 sends (gap 1.1), 480 vs 320 sends (gap 160), and 480 vs 440 does not (gap
        // 40).
        if (Math.abs(densityDpi - xdpi) < 3 || densityDpi - xdpi >= 160 || (xdpi - densityDpi) >= 80) {
            // send request to load profile from server
            QLog.info(tag, "send request to load ScreenProfile");
            GetScreenProfileReq req = new GetScreenProfileReq();
            req.setSBuildModel(buildMode);
            sendRequest(req);
        }
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // Only the profile response is handled; the success reply to a report request falls
        // through and is ignored.
        if (response instanceof GetScreenProfileRsp) {
            QLog.info(tag, "success to get screen profile");
            // store fWidth & fHeight
            GetScreenProfileRsp rsp = (GetScreenProfileRsp) response;
            ScreenProfile profile = rsp.getStProfile();
            SharedPreferencesHelper.setScreenSize(QQVRBrowserApp.getInstance(),
                    profile.fWidth, profile.fHeight);
        }
    }

    @Override
    protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
        if (request instanceof GetScreenProfileReq) {
            // Only a missing-profile error triggers a report; every other error code ends here
            // with no retry.
            if (errorCode == ErrorCode._EC_RES_NOT_EXIST) {
                // report current screen params to server
                // if it is running on simulator, do not report
                if (!"sdk".equals(DeviceUtils.getDeviceModel())
                        && !"google_sdk".equals(DeviceUtils.getDeviceModel())) {
                    QLog.info(tag, "failed to get screen profile, report");
                    ReportScreenProfileReq req = new ReportScreenProfileReq();
                    // The model is read again here rather than reused from init.
                    req.sBuildModel = DeviceUtils.getDeviceModel();
                    req.fXDpi = displayMetrics.xdpi;
                    req.fYDpi = displayMetrics.ydpi;
                    req.fDensityDpi = displayMetrics.densityDpi;
                    req.iWidthPixels = displayMetrics.widthPixels;
                    req.iHeightPixels = displayMetrics.heightPixels;
                    sendRequest(req);
                } else {
                    QLog.info(tag, "running in emulator, ignore.");
                }
            }
        }
    }

}
