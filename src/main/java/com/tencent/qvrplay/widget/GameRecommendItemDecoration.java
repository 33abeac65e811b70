/*
 * Adds horizontal insets to each game recommendation item in a RecyclerView, chosen from the
 * adapter's view type for that child. Full-width types get padding on both sides. Two-column topic
 * items get padding only on their outer edge, so the two columns meet with no gap between them.
 * Every case it handles leaves top and bottom at zero.
 */
package com.tencent.qvrplay.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.ui.adapter.GameRecommendAdapter;

import java.util.ArrayList;

public class GameRecommendItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GameRecommendItemDecoration";

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int leftPadding = parent.getResources().getDimensionPixelOffset(R.dimen.video_recycler_left_padding);
        // The cast assumes the attached adapter is a GameRecommendAdapter; any other adapter fails
        // here during layout.
        GameRecommendAdapter adapter = (GameRecommendAdapter) parent.getAdapter();
        ArrayList<Integer> noFullSpans = adapter.getNoFullSpanPositions();

        switch (parent.getAdapter().getItemViewType(position)) {
            // full-width view types
            case 4096:
            case 8192:
            case 16384:
                outRect.set(leftPadding, 0, leftPadding, 0);
                break;
            // topic items: full span or placed in two columns
            case 12288:
                if (adapter.isFullSpan(parent.getChildViewHolder(view))) {
                    QLog.debug(TAG, "ITEM_TYPE_TOPIC is FullSpan");
                    outRect.set(leftPadding, 0, leftPadding, 0);
                } else if (noFullSpans.contains(position)) {
                    // A topic item's column comes from its order among the non-full-span
                    // positions, not from its raw position: if that list is [3, 4, 7], position 7
                    // has index 2, which is even, so it gets left padding.
                    int index = noFullSpans.indexOf(position);
                    if (index % 2 == 0) {
                        outRect.set(leftPadding, 0, 0, 0);
                    } else {
                        outRect.set(0, 0, leftPadding, 0);
                    }
                    QLog.debug(TAG, "ITEM_TYPE_TOPIC position = " + position + " index = " + index + " noFullSpans = " + noFullSpans);
                }
                // A topic item that is neither full span nor in the list keeps the zeroed rect
                // from super.
                break;
        }

    }

}
