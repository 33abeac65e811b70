/*
 * Item decoration that insets only items whose adapter view type is 1, by 15 dp on the left and
 * right, converted to pixels with ScreenUtils; every other view type keeps the offsets set by the
 * superclass.
 */
package com.tencent.qvrplay.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qvrplay.utils.ScreenUtils;

public class GameItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        // The view type is read from the parent's adapter, so the decoration needs a RecyclerView
        // that already has an adapter.
        int viewType = parent.getAdapter().getItemViewType(position);
        switch (viewType) {
            case 1:
                outRect.set(ScreenUtils.dipToPxInt(parent.getContext(), 15), 0, ScreenUtils.dipToPxInt(parent.getContext(), 15),
                        ScreenUtils.dipToPxInt(parent.getContext(), 0));
                break;
            default:
                break;
        }
    }
}
