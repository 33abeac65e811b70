/*
 * Stand-in for the browser SDK's video event: 1 normal exit, 2 exit to VR, 3 video changed, with
 * the core's extras.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

public class VideoEvent {
    private final int eventType;
    private final Bundle eventExtra;

    public VideoEvent(int eventType, Bundle eventExtra) {
        this.eventType = eventType;
        this.eventExtra = eventExtra;
    }

    public int getEventType() {
        return eventType;
    }

    public Bundle getEventExtra() {
        return eventExtra;
    }
}
