/*
 * Resolves a video's play URLs, reading them from a local table first and asking the server only
 * when the table has none. Server answers are saved to the table under the requested video id and
 * then passed to callbacks, so a later lookup for the same id is served locally; a failed request
 * passes null instead.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.db.table.VideoSourceInfoTable;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoPlayUrlReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoPlayUrlRsp;

import java.util.HashMap;
import java.util.Map;

public class VideoSourceEngine extends BaseEngine<VideoSourceCallback> {
    private VideoSourceInfoTable mSourceTable = new VideoSourceInfoTable();

    //先查找本地库中的播放url
    public void loadPlayUrls(int videoId) {
        // The table query runs synchronously on the calling thread; a null result means no URLs
        // are stored for this id.
        final HashMap playUrls = mSourceTable.findUrlsByVideoId(videoId);
        if (playUrls != null) {
            //有url就直接回调onPlayUrlOK()
            dispatchToCallbacks(new CallbackHelper.Caller<VideoSourceCallback>() {
                @Override
                public void invoke(VideoSourceCallback videoSourceCallback) {
                    videoSourceCallback.onVideoSourceLoaded(playUrls);
                }
            });
        } else {
            //没有url就提交获取url的请求
            sendRequest(new GetVideoPlayUrlReq(videoId, null, true));
        }
    }

    @Override
    protected void onRequestSuccessed(int msgID, JceStruct request, JceStruct response) {
        final GetVideoPlayUrlRsp rsp = (GetVideoPlayUrlRsp) response;
        // The table key comes from the original request's video id.
        GetVideoPlayUrlReq req = (GetVideoPlayUrlReq) request;
        QLog.debug("Video source", rsp.toString());

        //返回url存入库并回调
        mSourceTable.insertAll(req.getIVideoId(), rsp.getMPlayUrl());
        dispatchToCallbacks(new CallbackHelper.Caller<VideoSourceCallback>() {
            @Override
            public void invoke(VideoSourceCallback videoSourceCallback) {
                Map playMap = rsp.getMPlayUrl();
                QLog.debug("video source", playMap.toString());
                // The callback takes a HashMap, so any other Map implementation is copied into
                // one.
                if (playMap instanceof HashMap) {
                    videoSourceCallback.onVideoSourceLoaded((HashMap) playMap);
                } else {
                    videoSourceCallback.onVideoSourceLoaded(new HashMap(playMap));
                }
            }
        });
    }

    /**
     * Callbacks get null in place of the URLs, so a caller waiting for them learns of the failure.
     */
    @Override
    protected void onRequestFailed(int msgID, int errorCode, JceStruct request, JceStruct response) {
        dispatchToCallbacks(new CallbackHelper.Caller<VideoSourceCallback>() {
            @Override
            public void invoke(VideoSourceCallback videoSourceCallback) {
                videoSourceCallback.onVideoSourceLoaded(null);
            }
        });
    }
}
