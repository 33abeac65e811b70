/*
 * Declares the hooks a monitor receives around a pending operation on a VRPlayerView: before it
 * runs, on start, completion, cancellation, timeout and error, plus a media step carrying a
 * VRMedia, a key and a timestamp. Every hook returns a boolean.
 */
package com.tencent.qbvr.extension.view;

import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrworld.VRPendingOperation;

public interface IVROperationMonitor {
    boolean onBeforeOperation(VRPlayerView view, VRPendingOperation operation);

    boolean onOperationTimeout(VRPlayerView view, VRPendingOperation operation, long timeout);

    boolean onMediaOperation(VRPlayerView view, VRPendingOperation operation, VRMedia media, String key, long timestamp);

    boolean onOperationError(VRPlayerView view, VRPendingOperation operation, String error);

    boolean onOperationStart(VRPlayerView view, VRPendingOperation operation);

    boolean onOperationComplete(VRPlayerView view, VRPendingOperation operation);

    boolean onOperationCancel(VRPlayerView view, VRPendingOperation operation);
}
