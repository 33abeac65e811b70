package com.tencent.qvrplay.ui.adapter;

import android.view.View;

class EasyRecyclerViewAdapter$2 implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }
}
