/*
 * Shows game topic cards from GameTopicInfo items. Each row loads a poster and shows or hides the
 * name and download-count lines by bTextShow. Every bind also reports an exposure with the topic
 * id.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

/**
 * Single view type: onCreateItemViewHolder ignores viewType and always returns a VideoViewHolder.
 */
public class GameTopicCollectionAdapter extends RecyclerArrayAdapter<GameTopicInfo> {

    /**
     * Used in bind to read the download-count format string.
     */
    Context context;

    public GameTopicCollectionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    public final class VideoViewHolder extends BaseViewHolder<GameTopicInfo> {
        public ImageView poster;
        public TextView title;
        public TextView subtitle;


        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.topic_collection_item_view);
            poster = (ImageView) findView(R.id.topic_preview_image);
            title = (TextView) findView(R.id.topic_title);
            subtitle = (TextView) findView(R.id.topic_subtitle);
        }

        @Override
        public void bind(GameTopicInfo data) {
            //topic poster
            ImageLoader.load(data.sPosterUrl)
                    .placeholder(R.color.icon_place_holder)
                    .into(poster);

            //topic description info
            if (!data.bTextShow) {
                // Both branches set visibility explicitly, so a recycled row that was hidden for
                // one topic becomes visible again for a topic with bTextShow true.
                title.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);
                title.setText(data.sName);
                // With an iNum of 0 the subtitle text is cleared, so it shows no earlier count.
                if (data.iNum != 0) {
                    // The game_topic_item_download_num string serves as the String.format pattern,
                    // with iNum as its only argument.
                    subtitle.setText(String.format(GameTopicCollectionAdapter.this.context.getString(R.string.game_topic_item_download_num), data.iNum));
                } else {
                    subtitle.setText("");
                }
            }

            BeaconActionUtil.gameTopicExposure(data.getIId());
        }
    }
}
