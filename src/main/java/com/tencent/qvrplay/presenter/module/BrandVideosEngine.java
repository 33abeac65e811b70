package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoBrandCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoByBrandReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoByBrandRsp;

/**
 * Pages through brand videos. The context from the last successful response is kept and sent with
 * the next loadVideos call for the same brand.
 */
public class BrandVideosEngine extends BaseEngine<VideoBrandCallback> {
    private byte[] contextData = new byte[0];
    private Integer lastBrandId;

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final GetVideoByBrandRsp GetVideoByBrandRsp = (GetVideoByBrandRsp)response;

        // Stored before the callbacks run, so the next loadVideos continues after this page.
        this.contextData = GetVideoByBrandRsp.getVContextData();
        dispatchToCallbacks(new CallbackHelper.Caller<VideoBrandCallback>() {
            @Override
            public void invoke(VideoBrandCallback callback) {
                callback.onBrandVideosLoaded((GetVideoByBrandRsp.getIHasNext() == 1), GetVideoByBrandRsp.getVVideoInfo());
            }
        });
    }

    /**
     * Failures are not reported, and contextData stays unchanged, so the next call asks for the
     * same page again.
     */
    @Override
    protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {

    }

    /**
     * 按品牌请求视频，带上次返回的分页上下文
     */
    public void loadVideos(int brandId) {
        // The page size is 10. contextData is reset when the brand changes, so a new brand
        // starts from its first page.
        if (lastBrandId == null || lastBrandId.intValue() != brandId) {
            contextData = new byte[0];
            lastBrandId = brandId;
        }
        GetVideoByBrandReq request = new GetVideoByBrandReq((short) 10, contextData, brandId);
        sendRequest(request);
    }

}
