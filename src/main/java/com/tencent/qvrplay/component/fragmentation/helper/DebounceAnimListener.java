/*
 * An animation listener that reacts only to the end of an animation, passing it on through
 * onDebounceAnimEnd to the SupportFragment given at construction; start and repeat events are
 * ignored.
 */
package com.tencent.qvrplay.component.fragmentation.helper;

import android.view.animation.Animation;

import com.tencent.qvrplay.component.fragmentation.SupportFragment;

/**
 *
 * Fragment防抖动监听器
 */
public class DebounceAnimListener implements Animation.AnimationListener {
	private SupportFragment fragment;

	public DebounceAnimListener(SupportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.onDebounceAnimEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
