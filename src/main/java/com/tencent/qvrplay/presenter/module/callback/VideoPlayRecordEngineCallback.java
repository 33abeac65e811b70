/*
 * A single-method listener that reports the load, commit and delete results alike.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.List;

/**
 * what is VideoPlayRecordEngine's LOAD_RECORDS_WHAT, COMMIT_RECORDS_WHAT or DELETE_RECORDS_WHAT.
 */
public interface VideoPlayRecordEngineCallback extends ActionCallback {
    /**
     * what tells apart which of the three operations this result belongs to.
     */
    void onResult(int errorCode, int what, List<VideoPlayRecord> records);
}
