/*
 * Runs actions for a VideoProductOperationObject on the given looper. Message 0 shows an operation
 * from a String, message 2 plays a recommended episode, and message 3 refreshes the controller's
 * operation view.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;

class ProductOperationHandler extends Handler {
    final VideoProductOperationObject operation;

    ProductOperationHandler(VideoProductOperationObject operation, Looper looper) {
        super(looper);
        this.operation = operation;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // A null obj drops message 0; arg1 is passed through to showOperation together
                // with the string.
                if (message.obj != null) {
                    this.operation.mMyOpController.showOperation((String) message.obj, message.arg1);
                    return;
                }
                return;
            case 2:
                // obj must be an H5VideoEpisodeInfo, or the cast throws; null is skipped.
                if (message.obj != null) {
                    this.operation.doPlayRecommendVideo((H5VideoEpisodeInfo) message.obj);
                    return;
                }
                return;
            case 3:
                this.operation.mMyMediaController.refreshOperation();
                return;
            default:
                return;
        }
    }
}
