/*
 * Registers system event monitors through SystemEventManager, with the application instance as
 * context, at zero delay and default priority.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.qvrplay.model.manager.SystemEventManager;

public class SystemEventInitTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {
        SystemEventManager.getInstance().registerMonitors(QQVRBrowserApp.getInstance());
        return true;
    }

}
