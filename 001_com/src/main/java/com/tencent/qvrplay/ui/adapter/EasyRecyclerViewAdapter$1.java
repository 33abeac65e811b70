package com.tencent.qvrplay.ui.adapter;

import android.view.View;

/**
 * Clicks on the view this is set on are consumed with no action.
 */
class EasyRecyclerViewAdapter$1 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
