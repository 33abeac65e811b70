/*
 * Reloads cached videos from the media store by submitting one background task per type to the
 * inherited thread pool, and loadAll starts types 0 and 1. Each task first tells the listener
 * which channel and type are being refreshed. It then runs FileScanHelper.scanMedia over the full
 * range from 0 to Integer.MAX_VALUE, reporting to the same listener.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.FileScanHelper;

public class DataBaseLoader extends BaseDataLoader {

    private static final String TAG = "DataBaseLoader";

    public DataBaseLoader(ICacheChangedListener listener) {
        super(listener);
        loadType = ClassifyCacheData.CHANNEL_MEDIA_STORE;
    }

    @Override
    public void loadAll() {
        QLog.info(TAG, "reload all cache");
        for (int i = 0; i < 2; ++i) {
            loadType(i);
        }
    }

    @Override
    public void loadType(int type) {
        QLog.info(TAG, "reload cache, type:" + type);
        try {
            // Failures to submit the task are logged rather than thrown.
            getThreadPool().execute(new MyLoader(type));
        } catch (Exception e) {
            QLog.warnWithThrowable(TAG, e);
        }
    }

    private class MyLoader implements Runnable {

        private int type;

        public MyLoader(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            listener.onRangeChanged(loadType, type);

            FileScanHelper.scanMedia(QQVRBrowserApp.getInstance(), type, 0,
                    Integer.MAX_VALUE, listener);
        }
    }

}
