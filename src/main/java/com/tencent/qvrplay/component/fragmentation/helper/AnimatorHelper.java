/*
 * Turns a FragmentAnimator's four resource ids into loaded Animation objects once, in the
 * constructor, and exposes them as public fields. An id of 0 is replaced by R.anim.no_anim, except
 * popExit, which falls back to R.anim.pop_exit_no_anim. Two extra animations, noAnim and
 * emptyAnim, are built lazily on first request and then reused.
 */
package com.tencent.qvrplay.component.fragmentation.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.fragmentation.anim.FragmentAnimator;

public final class AnimatorHelper {
	private Context context;
	private FragmentAnimator animator;
	private Animation noAnim;
	private Animation emptyAnim;
	public Animation enterAnim;
	public Animation exitAnim;
	public Animation popEnterAnim;
	public Animation popExitAnim;

	public AnimatorHelper(Context context, FragmentAnimator animator) {
		this.context = context;
		this.animator = animator;
		loadEnterAnim();
		loadExitAnim();
		loadPopEnterAnim();
		loadPopExitAnim();
	}

	/**
	 * Each loader stores into its field and returns the same object; the constructor ignores the
	 * return value.
	 */
	private Animation loadEnterAnim() {
		if (animator.getEnter() == 0) {
			enterAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
		} else {
			enterAnim = AnimationUtils.loadAnimation(context, animator.getEnter());
		}
		return enterAnim;
	}

	private Animation loadExitAnim() {
		if (animator.getExit() == 0) {
			exitAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
		} else {
			exitAnim = AnimationUtils.loadAnimation(context, animator.getExit());
		}
		return exitAnim;
	}

	private Animation loadPopEnterAnim() {
		if (animator.getPopEnter() == 0) {
			popEnterAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
		} else {
			popEnterAnim = AnimationUtils.loadAnimation(context, animator.getPopEnter());
		}
		return popEnterAnim;
	}

	private Animation loadPopExitAnim() {
		if (animator.getPopExit() == 0) {
			popExitAnim = AnimationUtils.loadAnimation(context, R.anim.pop_exit_no_anim);
		} else {
			popExitAnim = AnimationUtils.loadAnimation(context, animator.getPopExit());
		}
		return popExitAnim;
	}


	/**
	 * Loaded separately from enterAnim even when both use R.anim.no_anim, so the two never share
	 * one instance.
	 */
	public Animation getNoAnim() {
		if (noAnim == null) {
			noAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
		}
		return noAnim;
	}

	public Animation getEmptyAnim() {
		if (emptyAnim == null) {
			// An Animation subclass with nothing overridden, so applying it changes no
			// transformation.
			emptyAnim = new Animation() {
			};
		}
		return emptyAnim;
	}

}
