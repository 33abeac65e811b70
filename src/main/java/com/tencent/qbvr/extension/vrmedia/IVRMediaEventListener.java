/*
 * Callbacks that VRMediaManager invokes; onMediaAdded follows notifyMediaPrepared.
 */
package com.tencent.qbvr.extension.vrmedia;

/**
 * 业务监听VRMedia对象事件的监听回调器。
 */
public interface IVRMediaEventListener
{
    public void onMediaAdded(VRMedia media);
    public void onMediaRemoved(VRMedia media);
}
