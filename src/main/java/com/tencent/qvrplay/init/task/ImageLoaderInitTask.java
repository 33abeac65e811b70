/*
 * Initializes the ImageLoader singleton with the application instance as a zero-delay,
 * default-priority startup task that always returns true.
 */
package com.tencent.qvrplay.init.task;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.init.AbstractInitTask;

public class ImageLoaderInitTask extends AbstractInitTask
{

    @Override
    public boolean execute() throws Exception
    {

        ImageLoader.getInstance().init(QQVRBrowserApp.getInstance());
        return true;
    }

}
