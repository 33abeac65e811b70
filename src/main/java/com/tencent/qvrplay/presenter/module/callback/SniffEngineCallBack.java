/*
 * Listener for the sniff domain response and its result code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GetSniffDomainRsp;

public interface SniffEngineCallBack extends ActionCallback {
    void onSniffDomainLoaded(int result, GetSniffDomainRsp domainRsp);
}
