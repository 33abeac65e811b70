/*
 * Kills the app's own process when a broadcast names the same process this receiver was built
 * with, so one broadcast can end one chosen process.
 */
package com.tencent.qvrplay.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class KillProcessReceiver extends BroadcastReceiver
{
    public static final String ACTION_KILL_PROCESS = "com.tencent.qvrplay.ACTION_KILL_PROCESS";
    public static final String EXTRA_PROCESS_NAME = "key_process_name";

    private final String processName;

    public KillProcessReceiver(String processName)
    {
        this.processName = processName;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String name = intent.getStringExtra(EXTRA_PROCESS_NAME);
        // Only an exact name match kills. A missing extra gives null, which equals() rejects, so
        // the process keeps running.
        if (processName.equals(name)) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
