package com.tencent.qvrplay.component.fragmentation.helper;

/**
 * Implemented by code that must react when a fragment's view is destroyed.
 */
public interface OnFragmentDestoryViewListener {
	/**
	 * Fragment DestoryView , do sth thing...
	 */
	void onFragmentDestroyView();
}
