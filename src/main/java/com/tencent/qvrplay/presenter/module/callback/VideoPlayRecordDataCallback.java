package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.List;

/**
 * Told by VideoPlayRecordDataManager on the main thread, one method per kind of result.
 */
public interface VideoPlayRecordDataCallback extends ActionCallback {
    void onPlayRecordsLoaded(int errorCode, List<VideoPlayRecord> records);

    void onRecordsCommitted(int errorCode, List<VideoPlayRecord> records);

    void onRecordsDeleted(int errorCode, List<VideoPlayRecord> records);
}
