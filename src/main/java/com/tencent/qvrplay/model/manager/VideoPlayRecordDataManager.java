/*
 * Loads and clears the app's video play records through a VideoPlayRecordEngine and forwards each
 * engine result to VideoPlayRecordDataCallback listeners. The constructor registers a private
 * EngineDataCallback with the engine. That callback logs the result, then uses requestType to
 * choose which listener method receives the error code and records.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoPlayRecordDataCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoPlayRecordEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.List;

public class VideoPlayRecordDataManager extends BaseManager<VideoPlayRecordDataCallback>{

    /**
     * Obtained from VideoPlayRecordEngine.init() rather than constructed here.
     */
    private VideoPlayRecordEngine playRecordEngine;
    private EngineDataCallback engineDataCallback;
    
    public VideoPlayRecordDataManager(){
        playRecordEngine = VideoPlayRecordEngine.init();
        engineDataCallback = new EngineDataCallback();
        playRecordEngine.addCallback(engineDataCallback);
    }

    /**
     * 加载APP播放记录
     * */
    public void loadPlayRecords() {
        playRecordEngine.loadVideoPlayRecord();
    }

    /**刷新APP播放记录*/
    public void refreshPlayRecords() {
        // A refresh issues the same request as a first load.
        loadPlayRecords();
    }

    public void clearPlayRecords(){
        // The outcome returns through EngineDataCallback, like a load, under its own request type.
        playRecordEngine.clearCloudPlayRecords();
    }

    /**加载APP播放记录的回掉方法实现*/
    private class EngineDataCallback implements VideoPlayRecordEngineCallback{


        @Override
        public void onResult(final int errorCode, final int requestType, final List<VideoPlayRecord> playRecords) {
            // String concatenation prints the list through toString, or as null when no list was
            // given.
            QLog.debug("VideoPlayRecordDataManager", "onVideoPlayLoadedFinished errorCode = " + errorCode + " playRecords = " + playRecords);
            callOnMainThread(new CallbackHelper.Caller<VideoPlayRecordDataCallback>() {
                @Override
                public void invoke(VideoPlayRecordDataCallback dataCallback) {
                    // 9881 goes to onPlayRecordsLoaded, 9882 to onRecordsCommitted and 9883 to
                    // onRecordsDeleted; any other requestType reaches no listener method, though
                    // it is still logged above.
                    switch (requestType){
                        case 9881:
                            dataCallback.onPlayRecordsLoaded(errorCode,playRecords);
                            break;
                        case 9882:
                            dataCallback.onRecordsCommitted(errorCode,playRecords);
                            break;
                        case 9883:
                            dataCallback.onRecordsDeleted(errorCode,playRecords);
                            break;
                    }
                }
            });
        }
    }
}
