/*
 * Runs keyword searches and hands the returned video and game lists to registered
 * SearchContentEngineCallback listeners. It is used through a lazily created singleton. search
 * cancels the last tracked request before sending a new one, so the newest search is the one it
 * tracks. On success the lists are stored in fields and dispatched with code 0. On failure,
 * listeners get the error code and null lists, dispatched from a TemporaryThreadManager thread.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.SearchContentEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.SearchContentReq;
import com.tencent.qvrplay.protocol.qjce.SearchContentRsp;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

/**
 * 搜索内容引擎
 */
public class SearchCotentEngine extends BaseEngine<SearchContentEngineCallback> {
    private static final String TAG = "SearchCotentEngine";
    private static SearchCotentEngine instance = null;

    /**
     * Starts at -1; only positive ids are treated as cancellable.
     */
    private int requestId = -1;
    private ArrayList<VideoInfo> videoInfos;
    private ArrayList<GameInfo> gameInfos;

    /**
     * 获取搜索内容引擎实例
     *
     * @return SearchCotentEngine
     */
    public static synchronized SearchCotentEngine getInstance() {
        if (instance == null) {
            instance = new SearchCotentEngine();
        }
        return instance;
    }


    /**
     * 搜索
     */
    public int search(String keyword) {
        // The id is not cleared when a request completes, so a later search can also call
        // cancelRequest on an id that has already finished.
        if (requestId > 0) {
            cancelRequest(requestId);
        }
        requestId = sendSearch(keyword);
        return requestId;
    }

    private int sendSearch(String keyword) {
        // Passes -1 as the first argument of sendRequest(int, JceStruct); the int that call
        // returns becomes the tracked request id.
        int req = doSearch(-1, keyword);
        return req;
    }

    private int doSearch(int req, String keyword) {
        SearchContentReq sc = new SearchContentReq();
        sc.sKeyword=keyword;
        return sendRequest(req, sc);
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // Unchecked cast: SearchContentReq is the only request this engine sends, so every success
        // is assumed to carry a SearchContentRsp.
        SearchContentRsp searchContentRsp = (SearchContentRsp)response;
        Log.i(TAG, "SearchContentRsp onRequestSuccessed eRet = " + searchContentRsp.eRet +
                " getVVideoInfo = " + searchContentRsp.getVVideoInfo() + " getVGameInfo = " + searchContentRsp
        .getVGameInfo());
        // Callbacks read these fields when invoke runs; they do not get copies captured at
        // response time.
        videoInfos=searchContentRsp.getVVideoInfo();
        gameInfos=searchContentRsp.getVGameInfo();
        dispatchToCallbacks(new CallbackHelper.

                Caller<SearchContentEngineCallback>() {

                                @Override
                                public void invoke(SearchContentEngineCallback callback) {
                                    // 0 marks success; either list may still be null if the
                                    // response held none.
                                    callback.onSearchContentLoaded(0,videoInfos,gameInfos);
                                }
                            }

        );
    }

    @Override
    protected void onRequestFailed(int seq, final int
            errorCode, JceStruct request, JceStruct response) {
        Log.d(TAG, "onRequestFailed errorCode = " + errorCode);
        // Unlike the success path, the failure dispatch is handed off to a TemporaryThreadManager
        // thread instead of running on the calling thread.
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                SearchCotentEngine.this.dispatchToCallbacks(new CallbackHelper.Caller<SearchContentEngineCallback>()
                {

                    @Override
                    public void invoke(SearchContentEngineCallback callback) {
                        callback.onSearchContentLoaded(errorCode,null,null);
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        // Returns the simple class name, e.g. "SearchCotentEngine".
        return this.getClass().getSimpleName().toString();
    }

}
