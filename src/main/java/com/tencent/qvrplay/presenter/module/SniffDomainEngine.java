/*
 * Fetches the sniff-domain list with a version check against a cached copy. init reads the cached
 * response and sends its iSVersion, or -1 when nothing is cached. A success dispatches the new
 * response and then saves it to the cache. A failure dispatches the copy read in init, turning the
 * version-up-to-date error into code 0 when that copy has a positive version. init must run before
 * any response arrives, because the failure path reads cachedResponse.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.SniffEngineCallBack;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.ErrorCode;
import com.tencent.qvrplay.protocol.qjce.GetSniffDomainReq;
import com.tencent.qvrplay.protocol.qjce.GetSniffDomainRsp;

/**
 * 获取嗅探白名单的引擎
 */
public class SniffDomainEngine extends BaseEngine<SniffEngineCallBack> {

    /**
     * Loaded only in init; a later success saves to the cache but does not update this field.
     */
    private GetSniffDomainRsp cachedResponse;

    public void init() {
        cachedResponse = JceCacheManager.getInstance().getSniffDomains();
        GetSniffDomainReq request = new GetSniffDomainReq();
        // For example, a cached iSVersion of 7 sends 7, and no cache sends -1.
        request.iCVersion = cachedResponse == null ? -1 : cachedResponse.iSVersion;
        sendRequest(request);
    }

    @Override
    protected void onRequestSuccessed(int seqId, JceStruct jceReq, final JceStruct jceRsp) {
        Log.d("SniffDomainEngine", jceReq + "\n" + jceRsp);
        final GetSniffDomainRsp rsp = (GetSniffDomainRsp) jceRsp;
        dispatchCaller(new CallbackHelper.Caller<SniffEngineCallBack>() {
            @Override
            public void invoke(SniffEngineCallBack back) {
                back.onSniffDomainLoaded(0, rsp);
            }
        });
        // Saved after dispatch; the next init reads this copy.
        JceCacheManager.getInstance().saveSniffDomains(rsp);
    }

    @Override
    protected void onRequestFailed(int seqId, final int errCode, JceStruct jceReq, JceStruct jceRsp) {
        dispatchCaller(new CallbackHelper.Caller<SniffEngineCallBack>() {
            @Override
            public void invoke(SniffEngineCallBack back) {
                int cCode = errCode;
                // For example, an up-to-date error with cached version 7 is reported as 0; with a
                // cached version of 0 or no cache, the original error code stays.
                if (errCode == ErrorCode._EC_VER_UP_TO_DATE) {
                    if (cachedResponse != null && cachedResponse.iSVersion > 0) {
                        cCode = 0;
                    }
                }
                // Other errors also pass the cached copy, which is null when nothing was cached.
                back.onSniffDomainLoaded(cCode, cachedResponse);
            }
        });
    }
}
