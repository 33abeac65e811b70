/*
 * Handler on the main looper that carries out two delayed product actions for its controller.
 * Message 2 carries a Bundle with web_url and video_url from handleStopAction. It shows the stop
 * dialog and marks actionType 3. Then it either leaves full screen on a portrait screen or hides
 * the panels. Message 3, sent after the recommendation reply, starts the hidden preload page.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.video.internal.engine.VideoManager;

class ProductOpHandler extends Handler {
	final VideoProductOperationController owner;

	ProductOpHandler(VideoProductOperationController videoProductOperationController,
			Looper mainLooper) {
		// Binding to the main looper means the dialog, panel and web view calls below run on the
		// main thread.
		super(mainLooper);
		this.owner = videoProductOperationController;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 2:
        	Bundle data = (Bundle)msg.obj;
            String webUrl = data.getString("web_url");
            String videoUrl = data.getString("video_url");
            String dialogTypeInPage = owner.controller.isFullScreenMode()?"PLAYER_STOP":"PLAYER_STOP_IN_PAGE";
            VideoProductOperationController.showDialogFor(owner, webUrl , videoUrl, dialogTypeInPage);
            // actionType 3 is read later by shouldOverrideUrlLoading, which displays the stop
            // dialog once its page reports ready.
            owner.actionType = 3;
        	int height = VideoManager.getInstance().getHeight();
        	int width = VideoManager.getInstance().getWidth();
        	// Portrait means height is greater than width, for example 1920 by 1080; a square
        	// screen counts as landscape.
        	boolean portraitScreen = height > width;
        	if(owner.controller.isFullScreenMode() && portraitScreen)
        	{
        		owner.controller.exitFullScreen();
        	}
        	else
        	{
        		owner.controller.hidePanels();
        	}
            break;
        case 3:

        	owner.startPreload();
            break;
        default:
            break;
		}
	}

}
