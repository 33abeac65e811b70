/*
 * Listener contract for OrientationDetector: a listener is notified only when the new orientation
 * is in the set of angles it returns.
 */
package com.tencent.qvrplay.orientation;

import com.tencent.qvrplay.presenter.module.callback.ActionCallback;

import java.util.Set;

public interface OrientationDetectCallback extends ActionCallback {
	Set<Integer> getTargetOrientations();

	void onOrientationChanged();
}
