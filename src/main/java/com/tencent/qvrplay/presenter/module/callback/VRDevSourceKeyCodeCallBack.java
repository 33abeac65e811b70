/*
 * Listener for the device source key code response, passed with an error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeRsp;

public interface VRDevSourceKeyCodeCallBack extends ActionCallback {
    void onVRDevSourceKeyCodeLoaded(int errorCode, GetVRDevSourceKeyCodeRsp vrDevSourceKeyCodeRsp);
}
