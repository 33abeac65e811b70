/*
 * Main-looper handler that VideoInlinePanel creates for its delayed messages.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PanelHandler extends Handler {
    final VideoInlinePanel panel;

    PanelHandler(VideoInlinePanel panel, Looper looper) {
        super(looper);
        this.panel = panel;
    }

    public void handleMessage(Message message) {
        // No message value has a case, so every message, including the one onClick schedules, is
        // consumed without effect.
        switch (message.what) {
            default:
        }
    }
}
