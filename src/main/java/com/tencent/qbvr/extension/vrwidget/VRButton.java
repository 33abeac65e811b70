/*
 * Text view used as a button. Both size overrides return the parent's content size, so it measures
 * exactly like VRTextView.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;

public class VRButton extends VRTextView {

	public VRButton(Context context, int contentWidth, int contentHeight) {
		super(context, contentWidth, contentHeight);
	}

	@Override
	protected int getContentWidth() {
		return super.getContentWidth();
	}

	@Override
	protected int getContentHeight() {
		return super.getContentHeight();
	}
}
