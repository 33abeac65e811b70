package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.smtt.sdk.TbsVideoUtils;

public class LocalVideoInitTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {
        
        QLog.debug("TBS_INIT", "initTBS start");
        // Flag 0 means success; only then is the cache controller enabled.
        int flag = TbsVideoUtils.init(QQVRBrowserApp.getInstance().getApplicationContext());
        QQVRBrowserApp.getInstance().setReady(flag == 0);
        QLog.debug("TBS_INIT", "initTBS end flag=" + flag);
        if (flag == 0)
        {
            QQVRBrowserApp.getInstance().getCacheController().setEnabled(true);
        }
        // True even for a nonzero flag, so dependents still run.
        return true;
    }

}
