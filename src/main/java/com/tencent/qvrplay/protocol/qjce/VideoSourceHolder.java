/*
 * Wraps one mutable VideoSource reference so callers can pass and replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoSourceHolder {
    public VideoSource value;
    public VideoSourceHolder(){
    }
    public VideoSourceHolder(VideoSource value){
        this.value = value;
    }
}
