package com.tencent.qvrplay.component.fragmentation.helper;

/**
 * Fragment's Enter Anim End , then do sth...
 */
public interface OnEnterAnimEndListener {
	/**
	 * 进入动画结束时,执行的动作
	 */
	void onEnterAnimEnd();
}
