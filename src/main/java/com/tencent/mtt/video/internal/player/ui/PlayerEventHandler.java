/*
 * Handler that reads each message's what code and acts on the owning VideoPlayerUi: it refreshes
 * the control panel, sets a scaled loading progress, exits full screen, refreshes the UI, switches
 * state, or shows a no-data tip.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.tbs.common.resources.TBSResources;

class PlayerEventHandler extends Handler {
    final VideoPlayerUi owner;

    PlayerEventHandler(VideoPlayerUi videoPlayerUi) {
        owner = videoPlayerUi;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 105:
            // The panel is updated only when display mode is 3 and the player state is 2; any
            // other combination ignores the message.
            if (owner.displayMode == 3 && owner.player.getPlayerState() == 2) {
                owner.controlPanel.update();
            }
            break;
        case 101:
            // msg.obj must be an Integer, and it is scaled by ten: 50 gives 500. Anything above
            // 980 is shown as 1000, so 99 becomes 990 and then 1000.
            int progress = ((Integer) msg.obj).intValue() * 10;
            int shown = progress;
            if (progress > 980) {
                shown = 1000;
            }
            owner.setLoadingProgress(shown);
            break;
        case 102:
            VideoPlayerUi.access$800(owner, 16, "", true);
            owner.controller.exitFullScreen();
            break;
        case 103:
            owner.refreshUi();
            break;
        case 104:
            if (owner.player.getPlayerState() == 7)
                owner.switchState(1);

            break;
        case 100:
            // The tip appears only if playback has not started and no data has arrived yet.
            if (!owner.player.hasStartedPlaying() && !owner.player.hasReceivedData()) {
                owner.controller.makeText(TBSResources.getString("video_no_data_tips"));
            }

            break;
        }

    }
}
