/*
 * Maps storage intent actions onto SystemEventManager calls: a mount reports mounted, a removal or
 * bad removal reports removed, and an unmount or eject reports unmounted. Any other action does
 * nothing.
 */
package com.tencent.downloadsdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the storage broadcasts that SdCardMonitor registers for to SystemEventManager.
 */
public class SdCardEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is the receiver of equals, so a null action matches no branch and is
        // ignored.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            SystemEventManager.getInstance().setSdCardMounted(true);
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            SystemEventManager.getInstance().notifySdCardRemoved();
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            SystemEventManager.getInstance().setSdCardMounted(false);
        }
    }
}
