package com.tencent.qvrplay.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Works only with a GridLayoutManager, because header and footer positions cast layoutManager
 * without a check.
 */
class EasyRecyclerViewAdapter$3 extends GridLayoutManager.SpanSizeLookup {
    RecyclerView.LayoutManager layoutManager;
    EasyRecyclerViewAdapter adapter;

    @Override
    public int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);
        // Header and footer span the full row
        return type == -1 || type == -2 ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }
}
