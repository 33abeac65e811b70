/*
 * Fetches the details of one video topic by its id and reports the outcome to registered
 * callbacks, tagged with a seq so callers can match replies to requests. requestTopicInfo sends
 * the request, and the success or failure hook then dispatches either the topic info with error
 * code 0 or the error code with no info.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRTopicInfoEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicInfoReq;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicInfoRsp;

public class VRTopicInfoEngine extends BaseEngine<VRTopicInfoEngineCallback> {
    private static final String logTag = "VRTopicInfoEngine";
    private static VRTopicInfoEngine instance = null;

    /**
     * Lazily creates one shared instance under the class lock; every later call returns that
     * instance.
     */
    public static synchronized VRTopicInfoEngine init() {
        VRTopicInfoEngine vRTopicInfoEngine;
        synchronized (VRTopicInfoEngine.class) {
            if (instance == null) {
                instance = new VRTopicInfoEngine();
            }
            vRTopicInfoEngine = instance;
        }
        return vRTopicInfoEngine;
    }

    /**
     * Returns the seq from sendRequest; each callback carries the seq of the reply it reports.
     */
    public int requestTopicInfo(int topicId) {
        VRGetVideoTopicInfoReq request = new VRGetVideoTopicInfoReq();
        request.iTopicId = topicId;
        return sendRequest(request);
    }

    /**
     * Error code 0 marks success; the request is cast but not otherwise used.
     */
    @Override
    protected void onRequestSuccessed(final int seq, JceStruct requestStruct, JceStruct responseStruct) {
        Log.d(logTag, "onRequestSuccessed onRequestSuccessed response = " + responseStruct);
        VRGetVideoTopicInfoReq request = (VRGetVideoTopicInfoReq) requestStruct;
        final VRGetVideoTopicInfoRsp response = (VRGetVideoTopicInfoRsp) responseStruct;
        dispatchToCallbacks(new CallbackHelper.Caller<VRTopicInfoEngineCallback>() {
            @Override
            public void invoke(VRTopicInfoEngineCallback callback) {
                callback.onVRTopicInfoLoaded(seq, 0, response.getStTopicInfo());
            }
        });
    }

    /**
     * Failures are logged and dispatched with the error code and no topic info, so a caller
     * waiting on that seq is notified.
     */
    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct requestStruct, JceStruct responseStruct) {
        Log.d(logTag, "onRequestFailed onRequestFailed");
        dispatchToCallbacks(new CallbackHelper.Caller<VRTopicInfoEngineCallback>() {
            @Override
            public void invoke(VRTopicInfoEngineCallback callback) {
                callback.onVRTopicInfoLoaded(seq, errorCode, null);
            }
        });
    }
}
