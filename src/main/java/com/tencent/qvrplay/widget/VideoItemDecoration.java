/*
 * Gives items of adapter view type 1 an 11dp left gap and items of type 2 an 11dp right gap,
 * leaving every other type with zero offsets.
 */
package com.tencent.qvrplay.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qvrplay.utils.ScreenUtils;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int position = parent.getChildLayoutPosition(view);
		// The type is read from the parent's adapter at the child's layout position, so the gap
		// follows the item's data type and not its column.
		int viewType = parent.getAdapter().getItemViewType(position);
		switch (viewType) {
			case 1:
				outRect.set(ScreenUtils.dipToPxInt(parent.getContext(), 11), 0, 0, 0);
				break;
			case 2:
				outRect.set(0, 0, ScreenUtils.dipToPxInt(parent.getContext(), 11), 0);
				break;
			default:
				break;
		}
	}
}
