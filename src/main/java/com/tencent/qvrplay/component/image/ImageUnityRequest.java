/*
 * Loads an image as a file path for an ImageUnityCallback rather than as a bitmap. Requests for
 * the same URL key share one ImageUnityWorker from ImageWorkerQueue. loadWithCallback registers
 * the request with its group and worker, and the worker later calls notifyFileFound with the path.
 */
package com.tencent.qvrplay.component.image;

import com.tencent.qvrplay.utils.CommonUtil;

/**
 * Unity requests receive a file path through notifyFileFound instead of a bitmap in a view.
 */
public class ImageUnityRequest extends ImageRequest {

    private ImageUnityCallback unityCallback;

    /**
     * An ImageUnityWorker is created and queued only when no worker is queued for this key yet.
     */
    public ImageUnityRequest(Group group, String url){
        this.group = group;
        String key = CommonUtil.md5(url);
        ImageLoader.logDebug("try get " + url + " key is " + key);
        ImageWorker worker = ImageWorkerQueue.getInstance().getWorker(key);
        if (worker == null) {
            this.worker = new ImageUnityWorker(key, group, url);
            ImageWorkerQueue.getInstance().addWorker(this.worker);
        } else {
            this.worker = worker;
        }
        this.config = RequestConfig.createDefault();
    }
    
    public void loadWithCallback(ImageUnityCallback callback){
        this.unityCallback = callback;
        ImageRequest oldRequest = group.findRequestByListener(callback);
        if(oldRequest != null){
        }
        startLoad();
    }


    /**
     * Unlike the superclass load, this skips the memory cache and placeholder.
     */
    private void startLoad() {
        // If the worker has already finished, nothing is registered and no callback follows.
        if (!worker.isFinished()) {
            group.addRequest(this);
            worker.addRequest(this);
            worker.execute();
        }
    }

    @Override
    public void release(){
        // An empty path is reported first, so the Unity callback still gets an answer before
        // onLoadFailed runs.
        notifyFileFound("");
        super.release();
    }

    public void notifyFileFound(String path) {
        group.removeRequest(this);
        if (unityCallback != null) {
            unityCallback.OnFileFound(path);
        }
    }
}
