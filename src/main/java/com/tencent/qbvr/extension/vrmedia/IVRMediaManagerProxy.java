/*
 * Mirrors VRMediaManager's notifyMediaPrepared and updateMediaState signatures so callers can
 * report media changes.
 */
package com.tencent.qbvr.extension.vrmedia;

/**
 * VRMedia管理代理
 */
public interface IVRMediaManagerProxy
{
    public void notifyMediaPrepared(VRMedia media);
    public void updateMediaState(VRMedia media, boolean off);
}
