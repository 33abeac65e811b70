/*
 * Mutable box for one VideoPlayRecord, letting a callee hand back a record through a public field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoPlayRecordHolder {
    public VideoPlayRecord value;

    public VideoPlayRecordHolder() {
    }

    public VideoPlayRecordHolder(VideoPlayRecord value_) {
        this.value = value_;
    }
}
