/*
 * Requests a brand's info by brand id and hands the brand info from each successful
 * GetVideoBrandInfoRsp to the registered VideoBrandCallback listeners through onBrandInfoLoaded.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoBrandCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoBrandInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoBrandInfoRsp;

/**
 * 视频品牌引擎
 */
public class VideoBrandInfoEngine extends BaseEngine<VideoBrandCallback> {


    /**
     * The brand id is the only request field set; the answer comes back later through
     * onRequestSuccessed.
     */
    public void loadBrandInfo(int brandId) {
        super.sendRequest(new GetVideoBrandInfoReq(brandId));
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, final JceStruct response) {
        // The cast assumes only brand-info replies reach this engine.
        final GetVideoBrandInfoRsp rsp= (GetVideoBrandInfoRsp) response;
        dispatchToCallbacks(new CallbackHelper.Caller<VideoBrandCallback>() {
            @Override
            public void invoke(VideoBrandCallback callback) {
                callback.onBrandInfoLoaded(rsp.getStBrandInfo());
            }
        });
    }

    @Override
    protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
    }
}
