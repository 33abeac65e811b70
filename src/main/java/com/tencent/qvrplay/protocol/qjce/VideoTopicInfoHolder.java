/*
 * Wraps one mutable VideoTopicInfo reference so callers can pass and replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoTopicInfoHolder {
    public VideoTopicInfo value;
    public VideoTopicInfoHolder(){
    }
    public VideoTopicInfoHolder(VideoTopicInfo value){
        this.value = value;
    }
}
