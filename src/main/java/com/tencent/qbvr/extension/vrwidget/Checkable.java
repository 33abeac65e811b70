/*
 * Contract for widgets with a boolean checked state that can be set, read or flipped.
 */
package com.tencent.qbvr.extension.vrwidget;

public interface Checkable {

	public void setChecked(boolean checked);

	public boolean isChecked();

	public void toggle();
}
