/*
 * Mutable wrapper holding one VideoDetail reference that callers can read or replace.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoDetailHolder {
    public VideoDetailHolder() {
    }

    public VideoDetailHolder(VideoDetail videoDetail) {
        this.videoDetail = videoDetail;
    }

    public VideoDetail videoDetail;
}
