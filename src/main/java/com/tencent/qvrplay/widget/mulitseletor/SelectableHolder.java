/*
 * The holder operations MultiSelector drives: selected tracks choice mode, and activated tracks
 * whether the position is selected.
 */
package com.tencent.qvrplay.widget.mulitseletor;

public interface SelectableHolder {

	void setSelected(boolean isSelectionMode);

	boolean isSelected();

	void setActivated(boolean isSelected);

	boolean isActivated();

	int getAdapterPosition();

	long getItemId();

}
