/*
 * Keeps a single shared engine that sends game-topic requests through BaseEngine's request
 * machinery. On success it passes the response's topic info to every registered
 * GameTopicEngineCallback. AppRelatedDataProcesser also reaches it through init(),
 * isUpdateEnabled, getUpdateInfo and getUpdateInfoList to merge update data into app models.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameTopicEngineCallback;
import com.tencent.qvrplay.protocol.qjce.AppUpdateInfo;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoRsp;

import java.util.List;

public class AppUpdateEngine extends BaseEngine<GameTopicEngineCallback> {

    private static final String TAG = "GameTopicInfoEngine";
    /**
     * Created lazily under the class lock in init(), so all callers share one engine and one
     * callback list.
     */
    private static AppUpdateEngine instance = null;

    /**
     * Nothing in this class sets it to true, so applyLocalUpdate skips its update branch while it
     * stays false.
     */
    private static boolean updateEnabled = false;

    public static AppUpdateEngine init() {
        synchronized (AppUpdateEngine.class) {
            if (instance == null) {
                instance = new AppUpdateEngine();
            }
        }
        return instance;
    }

    public static boolean isUpdateEnabled() {
        return updateEnabled;
    }

    /* 获取更新信息 */
    public AppUpdateInfo getUpdateInfo(String pkg) {
        return null;
    }

    /* 需要更新的App列表 */
    public List<AppUpdateInfo> getUpdateInfoList() {
        return null;
    }

    /**
     * 请求游戏专题
     */
    public int requestTopicInfo(int iTopicId) {
        GetGameTopicInfoReq req = new GetGameTopicInfoReq();
        req.iTopicId = iTopicId;
        // Returns whatever sendRequest returns; that value can be matched against the requestId
        // later given to onGameTopicLoaded.
        return sendRequest(req);
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        Log.d(TAG, "onRequestSuccessed onRequestSuccessed response = " + response);
        final int requestIdTmp = requestId;
        // The casts assume every request and response handled here are the topic types, or a
        // ClassCastException follows.
        final GetGameTopicInfoReq req = (GetGameTopicInfoReq) request;
        final GetGameTopicInfoRsp rsp = (GetGameTopicInfoRsp) response;
        // Dispatches directly on the calling thread, not through dispatchCaller's main-thread
        // post; the result code is always 0.
        dispatchToCallbacks(new CallbackHelper.Caller<GameTopicEngineCallback>() {
            @Override
            public void invoke(GameTopicEngineCallback callback) {
                callback.onGameTopicLoaded(requestIdTmp, 0, rsp.getStTopicInfo());
            }
        });
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        // Failure is only logged, so callbacks get no notification for a failed request.
        Log.d(TAG, "onRequestFailed onRequestFailed");
    }

}
