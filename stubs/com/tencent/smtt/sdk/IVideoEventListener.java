/*
 * Stand-in for the browser SDK's video event listener.
 */
package com.tencent.smtt.sdk;

public interface IVideoEventListener {
    void onVideoEvent(VideoEvent event);
}
