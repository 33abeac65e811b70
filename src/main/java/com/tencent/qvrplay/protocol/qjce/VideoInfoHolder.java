/*
 * Mutable box holding a single VideoInfo reference in a public field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoInfoHolder {
    public VideoInfo value;

    public VideoInfoHolder() {
    }

    public VideoInfoHolder(VideoInfo value_) {
        this.value = value_;
    }
}
