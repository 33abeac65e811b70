/*
 * Loads one VR video by id and passes the result to the registered VRVideoDetailCallback
 * listeners. loadVideo sends a VRGetVideoReq through BaseEngine, and both result hooks end in
 * onVideoLoaded: code 0 with the reply's video on success, or the error code with null on failure.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRVideoDetailCallback;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoReq;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoRsp;

/**
 * VR视频详情引擎
 */
public class VRVideoDetailEngine extends BaseEngine<VRVideoDetailCallback> {
    private static VRVideoDetailEngine instance;

    /**
     * Lazily creates one shared engine; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized VRVideoDetailEngine init() {
        if (instance == null) {
            instance = new VRVideoDetailEngine();
        }
        return instance;
    }

    public void loadVideo(int videoId) {
        sendRequest(new VRGetVideoReq(videoId));
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, final JceStruct response) {
        // Assumes every reply reaching this engine is a VRGetVideoRsp; another type would throw
        // ClassCastException.
        final VRGetVideoRsp rsp = (VRGetVideoRsp) response;
        dispatchToCallbacks(new CallbackHelper.Caller<VRVideoDetailCallback>() {
            @Override
            public void invoke(VRVideoDetailCallback callback) {
                callback.onVideoLoaded(0, rsp.getStVideo());
            }
        });
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
        dispatchToCallbacks(new CallbackHelper.Caller<VRVideoDetailCallback>() {
            @Override
            public void invoke(VRVideoDetailCallback callback) {
                callback.onVideoLoaded(errorCode, null);
            }
        });
    }
}
