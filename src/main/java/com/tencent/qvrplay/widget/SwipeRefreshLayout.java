/*
 * Extends the support library's pull-to-refresh layout without changes and redeclares its refresh
 * listener, so EasyRecyclerView and its callers use one type from this package.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of EasyRecyclerView.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
