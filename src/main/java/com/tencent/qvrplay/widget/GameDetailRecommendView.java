/*
 * Shows a grid of recommended games, four per row, inside a horizontal LinearLayout that inflates
 * its own layout. Construction inflates the layout, gives the list a GridLayoutManager and the
 * adapter, and wires item clicks. setData then replaces the adapter contents. A click reports the
 * item's sourceId through BeaconActionUtil and opens that game's detail page through JumpUtil.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.ui.adapter.GameDetailRecommentAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.ScreenUtils;

import java.util.List;

public class GameDetailRecommendView extends LinearLayout {
    private RecyclerView recyclerView;
    private GameDetailRecommentAdapter adapter;

    public GameDetailRecommendView(Context context) {
        this(context, null);
    }

    public GameDetailRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs exactly once per instance
     * whichever constructor the inflater uses.
     */
    public GameDetailRecommendView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(0, 0, 0, 0);

        // Inflating with this view as root attaches the layout as its children, which is why
        // findViewById on the next line finds the list.
        inflate(context, R.layout.game_detail_recommend, this);
        recyclerView = (RecyclerView) findViewById(R.id.game_recommend_list);
        adapter = new GameDetailRecommentAdapter(context);
        // The span count of 4 must match the modulo in the decoration below, which treats
        // positions 0, 4, 8 and so on as the first column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 5 gives 5 % 4 = 1, so it takes the else branch; both branches convert 0
                // dp, so columns currently get no extra gap.
                if (parent.getChildLayoutPosition(view) % 4 == 0) {
                    outRect.set(ScreenUtils.dipToPxInt(getContext(), 0), 0, 0, 0);
                } else {
                    outRect.set(0, 0, ScreenUtils.dipToPxInt(getContext(), 0), 0);
                }
            }
        });
        // With nested scrolling off, the grid does not take part in nested scrolling with a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // i is the clicked adapter position; sourceId is cast to int for the report.
                BeaconActionUtil.gameClick((int) adapter.getItem(i).sourceId);
                JumpUtil.startGameDetail(context, adapter.getItem(i));
            }
        });
    }


    /**
     * Clearing before adding makes each call replace the list rather than append to it.
     */
    public void setData(List<SimpleAppModel> datas) {
        adapter.clear();
        adapter.addAll(datas);
    }


}
