/*
 * Gives items in a video classification grid the same column-based horizontal insets as the
 * recommendation list, taking each item's placement code from VideoClassificationAdapter.
 */
package com.tencent.qvrplay.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.ui.adapter.VideoClassificationAdapter;

public class VideoClassificationItemDecoration extends RecyclerView.ItemDecoration {
	private static final String TAG = "VideoClassificationItemDecoration";

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int position = parent.getChildLayoutPosition(view);
		int halfSpace = parent.getResources().getDimensionPixelOffset(R.dimen.video_recycler_left_padding);
		// The cast assumes the RecyclerView's adapter is a VideoClassificationAdapter.
		VideoClassificationAdapter mAdapter = (VideoClassificationAdapter) parent.getAdapter();
		int itemPosition = mAdapter.getItemPosition(position);
		// Placement codes outside the three handled keep the zeroed rect from super. Each case
		// logs the layout position so an offset can be traced to its item.
		switch (itemPosition) {
			// left column
			case 24577:
				outRect.set(halfSpace, 0, 0, 0);
				QLog.debug(TAG, "ITEM_POSITION_LEFT:" + position);
				break;
			// right column
			case 24578:
				outRect.set(0, 0, halfSpace, 0);
				QLog.debug(TAG, "ITEM_POSITION_RIGHT:" + position);
				break;
			// full span with padding on both sides
			case 24580:
				outRect.set(halfSpace, 0, halfSpace, 0);
				QLog.debug(TAG, "ITEM_POSITION_FULLSPAN_WITH_PADDING:" + position);
				break;
		}
	}

}
