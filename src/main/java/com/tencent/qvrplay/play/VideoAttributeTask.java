/*
 * Asks the video library for a URL's attributes and posts the returned bundle on the default
 * EventBus as a dispatcher event with code 1075 and both int arguments -1.
 */
package com.tencent.qvrplay.play;

import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.sdk.TbsVideoUtils;

import org.greenrobot.eventbus.EventBus;

class VideoAttributeTask implements Runnable
{

    public void run()
    {
        Log.d("VideoPlayProxy", (new StringBuilder()).append("getVideoAttribute url = ").append(url).toString());
        // Uses the proxy's application context, not an activity.
        Bundle bundle = TbsVideoUtils.getVideoAttribute(proxy.context, url, params);
        VideoPlayerEventDispatcher event = new VideoPlayerEventDispatcher(1075, -1, -1, bundle);
        EventBus.getDefault().post(event);
    }

    Bundle params;
    VideoPlayProxy proxy;
    String url;

    VideoAttributeTask(String url, Bundle params, VideoPlayProxy proxy)
    {
        this.url = url;
        this.params = params;
        this.proxy = proxy;
    }
}
