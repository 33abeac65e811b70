package com.tencent.qvrplay.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qvrplay.model.manager.SystemEventManager;

/**
 * Registered at run time by SdCardMonitor for the media broadcasts; tells SystemEventManager
 * whether the card is mounted, or that it was removed.
 */
public class SdCardEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            SystemEventManager.getInstance().setSdCardMounted(true);
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)) {
            SystemEventManager.getInstance().refreshSdCard();
        } else {
            SystemEventManager.getInstance().setSdCardMounted(false);
        }
    }
}
