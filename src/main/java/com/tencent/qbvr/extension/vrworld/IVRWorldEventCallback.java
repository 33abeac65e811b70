/*
 * Listener contract that reports a world's readiness, its state changes and its visibility
 * changes.
 */
package com.tencent.qbvr.extension.vrworld;

public interface IVRWorldEventCallback {
	void onWorldReady(VRWorld world);
	void onWorldStateChanged(VRWorld world, int newStatus);
	void onWorldVisibilityChanged(VRWorld world, boolean isVisible);
}
