/*
 * Sets left and right insets for items in a two-column video recommendation list, using the
 * placement code the VideoRecommendAdapter reports for each layout position.
 */
package com.tencent.qvrplay.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.ui.adapter.VideoRecommendAdapter;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecommendItemDecoration";

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
		int leftPadding = parent.getResources().getDimensionPixelOffset(R.dimen.video_recycler_left_padding);
		VideoRecommendAdapter mRecommendAdapter = (VideoRecommendAdapter) parent.getAdapter();
		// Left-column items get padding only on the left and right-column items only on the right,
		// so the columns meet with no gap between them. Any other code keeps the zeroed rect from
		// super.
		int itemPosition = mRecommendAdapter.getItemPosition(position);
		switch (itemPosition) {
			// left column
			case 24577:
				outRect.set(leftPadding, 0, 0, 0);
				QLog.debug(TAG, "ITEM_POSITION_LEFT");
				break;
			// right column
			case 24578:
				outRect.set(0, 0, leftPadding, 0);
				QLog.debug(TAG, "ITEM_POSITION_RIGHT");
				break;
			// full span with padding on both sides
			case 24580:
				outRect.set(leftPadding, 0, leftPadding, 0);
				QLog.debug(TAG, "ITEM_POSITION_FULLSPAN_WITH_PADDING");
				break;
		}
    }

}
