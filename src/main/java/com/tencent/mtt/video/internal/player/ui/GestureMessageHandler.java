/*
 * Runs the deferred results of VideoGestureDispatcher's gestures on the given looper: single and
 * double taps, the seek at the end of a horizontal drag, window moves and scale steps. Each case
 * reads the dispatcher's shared fields at the time the message runs, not when it was sent.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.common.utils.LogUtils;

class GestureMessageHandler extends Handler {
    final VideoGestureDispatcher dispatcher;

    GestureMessageHandler(VideoGestureDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                // A value of -1, set on every touch-down, means no seek target was chosen;
                // otherwise the pending delta is cleared before seeking to the stored position.
                if (this.dispatcher.gestureSeekPos != -1) {
                    this.dispatcher.gestureSeekDelta = 0;
                    LogUtils.d("VideoGestureDispatcher", "gestureSeek,seekTo(gestureSeekPos) = " + this.dispatcher.gestureSeekPos);
                    this.dispatcher.player.seekTo(this.dispatcher.gestureSeekPos, true);
                    return;
                }
                return;
            case 13:
                this.dispatcher.controller.onSingleTap();
                return;
            case 14:
                this.dispatcher.controller.onDoubleTap();
                return;
            case 17:
                // Moves to the latest raw touch point, truncated to whole pixels.
                this.dispatcher.moveToPosition((int) this.dispatcher.rawX, (int) this.dispatcher.rawY, 11);
                return;
            case 18:
                // The sender must put a Float in obj, or the cast throws; the scale is applied
                // around the dispatcher's current scaleAnchor.
                this.dispatcher.applyScaleStep(((Float) message.obj).floatValue(), this.dispatcher.scaleAnchor);
                return;
            default:
                return;
        }
    }
}
