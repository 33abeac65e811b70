/*
 * Init task that calls VideoPlayProxy.getInstance with the application context and always reports
 * success.
 */
package com.tencent.qvrplay.init.task;

import android.content.Context;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.init.AbstractInitTask;
import com.tencent.qvrplay.play.VideoPlayProxy;

public class VideoPlayerInitTask extends AbstractInitTask
{

    /**
     * Read when the task object is constructed, so the application instance must already exist at
     * that point.
     */
    private Context context = QQVRBrowserApp.getInstance();

    @Override
    public boolean execute()
    {
        VideoPlayProxy.getInstance(context);
        return true;
    }

}
