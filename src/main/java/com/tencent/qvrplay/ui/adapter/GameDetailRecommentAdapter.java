/*
 * Shows recommended games as cells with an icon and a title, and reports an exposure each time a
 * cell is bound. Positions alternate between two view types by parity, but both types create the
 * same GameViewHolder. The split only puts even and odd rows in separate recycling pools.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.IconBitmapInterpolator;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

/**
 * 适用于推荐游戏相关数据的数据适配器
 */
public class GameDetailRecommentAdapter extends RecyclerArrayAdapter<SimpleAppModel> {
    public static final int TYPE_EVEN = 0x01;
    public static final int TYPE_ODD = 0x02;

    public GameDetailRecommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Example: position 0 gives TYPE_EVEN (1) and position 3 gives TYPE_ODD (2).
        return position % 2 == 0 ? TYPE_EVEN : TYPE_ODD;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(parent);
    }

    public final class GameViewHolder extends BaseViewHolder<SimpleAppModel> {
        public ImageView icon;
        public TextView nameText;

        public GameViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_detail_recomment_item_view);
            icon = (ImageView) findView(R.id.game_item_icon);
            nameText = (TextView) findView(R.id.game_item_name);
        }

        @Override
        public void bind(final SimpleAppModel model) {
            // The placeholder colour shows until the icon loads, and the loaded bitmap goes
            // through IconBitmapInterpolator before it is drawn.
            ImageLoader
                    .load(model.iconUrl)
                    .placeholder(R.color.icon_place_holder)
                    .interpolator(new IconBitmapInterpolator())
                    .into(icon);
            nameText.setText(model.title);

            // The source id is cast to int; a row that is rebound, such as after scrolling back,
            // reports again.
            BeaconActionUtil.gameExposure((int) model.sourceId);
        }
    }
}
