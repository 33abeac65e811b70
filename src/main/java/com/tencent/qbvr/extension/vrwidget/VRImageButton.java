/*
 * Image view subclass with no behaviour of its own beyond VRImageView's.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;

public class VRImageButton extends VRImageView {

	public VRImageButton(Context context, int contentWidth, int contentHeight) {
		super(context, contentWidth, contentHeight);
	}

}
