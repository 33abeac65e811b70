/*
 * Runs the TBS video library's init with the proxy's application context and marks the app
 * singleton ready or not, logging the returned flag before and after.
 */
package com.tencent.qvrplay.play;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.smtt.sdk.TbsVideoUtils;

class TbsInitTask implements Runnable
{

    public void run()
    {
        QLog.debug("TBS_INIT", "initTBS start");
        int flag = TbsVideoUtils.init(proxy.context);
        // Only a flag of 0 counts as ready.
        QQVRBrowserApp.getInstance().setReady(flag == 0);
        QLog.debug("TBS_INIT", (new StringBuilder()).append("initTBS end flag=").append(flag).toString());
    }

    VideoPlayProxy proxy;

    TbsInitTask(VideoPlayProxy proxy)
    {
        this.proxy = proxy;
    }
}
