/*
 * Initializes TBS video support and marks the app ready only when TbsVideoUtils.init returns 0.
 * Only in that case does it enable the cache controller and start MTPBackgroundService.
 */
package com.tencent.qvrplay.init.task;

import android.content.Context;
import android.content.Intent;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.qvrplay.ui.services.MTPBackgroundService;
import com.tencent.smtt.sdk.TbsVideoUtils;

public class LocalVideoInitTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {
        
        QLog.debug("TBS_INIT", "initTBS start");
        int flag = TbsVideoUtils.init(QQVRBrowserApp.getInstance().getApplicationContext());
        QQVRBrowserApp.getInstance().setReady(flag == 0);
        QLog.debug("TBS_INIT", "initTBS end flag=" + flag);
        if (flag == 0)
        {
            QQVRBrowserApp.getInstance().getCacheController().setEnabled(true);
            // Watches the storage for videos copied in (MTP) or removed, for LocalVideoProxy.
            Context context = QQVRBrowserApp.getInstance().getApplicationContext();
            context.startService(new Intent(context, MTPBackgroundService.class));
        }
        // Returns true even when the flag is nonzero, so listeners see the task as finished and
        // its dependents are released either way.
        return true;
    }

}
