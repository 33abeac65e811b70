/*
 * Image view that also implements the Checkable contract, so it can stand wherever a setChecked,
 * isChecked and toggle target is expected while drawing through VRImageView.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;

public class VRCheckBox extends VRImageView implements Checkable {

    public VRCheckBox(Context context, int contentWidth, int contentHeight) {
        super(context, contentWidth, contentHeight);
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {

    }
}
