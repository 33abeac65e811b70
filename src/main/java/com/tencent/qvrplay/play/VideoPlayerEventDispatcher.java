package com.tencent.qvrplay.play;

import com.tencent.qvrplay.component.eventbus.EventDispatcher;

/**
 * A player event on the EventBus (1074 play begins, 1075 video attributes, 1076 video changed,
 * 1077 normal exit, 1078 exit to VR), its Bundle as the payload. Its own type lets the players
 * subscribe to these events alone.
 */
public class VideoPlayerEventDispatcher extends EventDispatcher {
    public VideoPlayerEventDispatcher(int eventCode, int arg1, int arg2, Object payload) {
        super(eventCode, arg1, arg2, payload);
    }
}
