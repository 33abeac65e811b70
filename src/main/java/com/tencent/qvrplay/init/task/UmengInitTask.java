/*
 * Obtains the UMShareAPI instance for the app. Its two-second delay orders it after
 * NotificationTask's one-second delay.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.init.AbstractInitTask;
import com.umeng.socialize.UMShareAPI;

public class UmengInitTask extends AbstractInitTask
{

    @Override
    public int getDelay()
    {
        return 2 * 1000;
    }

    @Override
    public boolean execute() throws Exception
    {
        // The returned instance is not kept.
        UMShareAPI.get(QQVRBrowserApp.getInstance());
        return true;
    }

}
