/*
 * Listener for a user info request; both methods hand back the request with its response, and only
 * onUserInfoLoaded carries an error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GetUserInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetUserInfoRsp;

public interface GetUserInfoCallback extends ActionCallback {
    void onUserInfoLoaded(int requestId, int errorCode, GetUserInfoReq req, GetUserInfoRsp rsp);

    void onUserInfoReceived(int requestId, GetUserInfoReq req, GetUserInfoRsp rsp);
}
