/*
 * Requests an image by URL and reports to an ImageUnityCallback the GL texture id it was uploaded
 * into, or -1. The key is the MD5 of the URL, and an existing worker for that key is reused so
 * concurrent requests share one download. fetch first cancels any request in the group already
 * tied to the same callback, then attaches this one to the group and the worker and submits the
 * worker.
 */
package com.tencent.qvrplay.component.image;

import android.util.Log;

import com.tencent.qvrplay.utils.CommonUtil;

/**
 * 表示用于Native渲染的Unity请求
 */

public class NativeImageUnityRequest extends ImageRequest {

    private ImageUnityCallback callback2;

    public NativeImageUnityRequest(Group group, String url) {
        this.group = group;

        String urlKey = CommonUtil.md5(url);
        ImageLoader.logDebug("try get " + url + " key is " + urlKey);
        ImageWorker worker = ImageWorkerQueue.getInstance().getWorker(urlKey);
        if (worker == null) {
            this.worker = new NativeImageUnityWorker(urlKey, group, url);
            ImageWorkerQueue.getInstance().addWorker(this.worker);
        } else {
            this.worker = worker;
        }
        config = RequestConfig.createDefault();
    }

    public void fetch(ImageUnityCallback callback) {
        Log.d("marlow","into");
        this.callback2 = callback;
        ImageRequest request = group.findRequestByListener(callback);
        if (request != null) {
            request.cancel();
        }
        startLoad();
    }

    private void startLoad() {
        // Once the worker has finished, nothing is attached and the callback is not called;
        // execute on a worker already submitted hands over the same FutureTask, which runs at most
        // once.
        if (!worker.isFinished()) {
            group.addRequest(this);
            Log.e("marlow","addRequest");
            worker.addRequest(this);
            worker.execute();
        }
    }

    @Override
    public void release() {
        // Reports -1 to the callback before the base release runs.
        withConfig(-1);
        super.release();
    }

    public void withConfig(int id) {
        // Leaves the group first, then reports id to the callback if fetch has set one.
        group.removeRequest(this);

        if (callback2 != null) {
            callback2.OnGetNativeTexId(id);
        }
    }

}
