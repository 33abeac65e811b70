/*
 * Shows a list of VideoInfo items, each bound by a VideoViewHolder that loads the preview image
 * and fills in the name, play count, like count and duration. The adapter makes the same holder
 * for every view type. The holders are inner classes, so they read the adapter's stored context to
 * fetch format strings and to pass to CommonUtil.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

/**
 * Recommended videos on the detail page. Binding a row also reports its exposure.
 */
public class VideoDetailRecommendAdapter extends RecyclerArrayAdapter<VideoInfo> {
    /**
     * Kept so the inner holders can read string resources and hand it to CommonUtil.formatCount
     * while binding.
     */
    private Context context;

    public VideoDetailRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built from the same layout.
        BaseViewHolder viewHolder = new VideoViewHolder(parent);
        return viewHolder;
    }

    public final class VideoViewHolder extends BaseViewHolder<VideoInfo> {
        public ImageView previewImage;
        public TextView nameView;
        public TextView durationView;
        public TextView playCountView;
        public TextView likeCountView;

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.video_detail_recommend_item_view);
            previewImage = findView(R.id.video_preview_image);
            nameView = findView(R.id.video_item_name);
            durationView = findView(R.id.video_duration);
            playCountView = findView(R.id.video_play_count);
            likeCountView = findView(R.id.video_like_count);
        }

        @Override
        public void bind(VideoInfo info) {
            // The placeholder colour fills the preview while the image is loading.
            ImageLoader.load(info.sPreviewPicUrl)
                    .placeholder(R.color.icon_place_holder)
                    .into(previewImage);
            nameView.setText(info.sName);
            // The play count goes through CommonUtil.formatCount before formatting. The like count
            // is inserted as the raw number.
            playCountView.setText(String.format(context.getString(R.string.video_detail_recommend_playcount), CommonUtil.formatCount(context, info.iPlayed)));
            // The format string must take the raw int as its argument, since iLike is passed in
            // without formatting.
            likeCountView.setText(String.format(context.getString(R.string.video_detail_recommend_likecount), info.iLike));
            // Unlike the other fields, the duration is read through the getter and turned into
            // display text by CommonUtil.formatDuration.
            durationView.setText(CommonUtil.formatDuration(info.getIDuration()));

            // Reported on every bind, so a row scrolled back into view is reported again.
            BeaconActionUtil.videoExposure(info.getIId());
        }
    }

}
