package com.tencent.qvrplay.widget.mulitseletor;

/**
 * This is the contract the selector uses to push choice mode and selected state into a row. The
 * adapter position is the selection key.
 */
public interface SelectableHolder {

	void setSelectionMode(boolean isSelectionMode);

	void setSelected(boolean isSelected);

	int getAdapterPosition();

	long getItemId();

}
