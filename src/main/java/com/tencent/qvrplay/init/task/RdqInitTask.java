/*
 * Sets up crash reporting with the given debug flag, ANR monitoring, and native crash reporting
 * that writes to a private app directory.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.init.AbstractInitTask;

public class RdqInitTask extends AbstractInitTask
{
    private boolean debug;

    public RdqInitTask(boolean debug)
    {
        this.debug = debug;
    }

    @Override
    public boolean execute() throws Exception
    {
        CrashReport.initCrashReport(QQVRBrowserApp.getInstance(), debug);
        ANRReport.startANRMonitor(QQVRBrowserApp.getInstance());
        // getDir with mode 0 (MODE_PRIVATE) creates the "tomb" directory if it is absent, so the
        // native reporter gets a path that exists.
        String dirPath = QQVRBrowserApp.getInstance().getDir("tomb", 0).getAbsolutePath();
        CrashReport.initNativeCrashReport(QQVRBrowserApp.getInstance(), dirPath, true);
        return true;
    }

}
