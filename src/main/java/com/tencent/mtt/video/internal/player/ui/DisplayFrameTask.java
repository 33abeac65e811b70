/*
 * Posted to refresh the dispatcher's shared visible-frame rectangle from its anchor view, then
 * logs the right edge it ended up with.
 */
package com.tencent.mtt.video.internal.player.ui;

import com.tencent.common.utils.LogUtils;

class DisplayFrameTask implements Runnable {
    final VideoGestureDispatcher dispatcher;

    DisplayFrameTask(VideoGestureDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        // An exception leaves the rectangle holding its previous value, and the log line below
        // still runs.
        try {
            this.dispatcher.anchorView.getWindowVisibleDisplayFrame(this.dispatcher.visibleFrame);
        } catch (Exception e) {
        }
        LogUtils.d("VideoGestureDispatcher", "getWindowVisibleDisplayFrame.right = " + this.dispatcher.visibleFrame.right);
    }
}
