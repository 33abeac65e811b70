/*
 * Listener for the VR manufacturer response and its error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GetVRManufacturerRsp;

public interface VRPickerCallBack extends ActionCallback {
    void onVRManufacturerLoaded(int errorCode, GetVRManufacturerRsp vrManufacturerRsp);
}
