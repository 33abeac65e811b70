/*
 * Shows a topic's videos as cards with a preview, a name and a duration or rating line, and
 * reports each video's exposure with the sourceId given at construction. Every position uses the
 * same holder. exposedIds keeps the ids already reported for the adapter's lifetime, so rebinding
 * the same video sends no second report.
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

import java.util.ArrayList;
import java.util.List;

public class VideoTopicAdapter extends RecyclerArrayAdapter<VideoInfo> {
    private int sourceId;
    public static final int TYPE_EVEN = 1;
    public static final int TYPE_ODD = 2;
    /**
     * Grows with each distinct id that is bound, and nothing here clears it; contains scans it
     * linearly.
     */
    private List<Integer> exposedIds = new ArrayList<Integer>();

    private Context context;

    public VideoTopicAdapter(Context context, int sourceId) {
        super(context);
        this.sourceId = sourceId;
        this.context = context;
    }
    
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    @Override
    public int getViewType(int position) {
        // Alternates by parity, so position 0 is TYPE_EVEN and 1 is TYPE_ODD; both types get the
        // same VideoViewHolder.
        return position % 2 == 0 ? TYPE_EVEN : TYPE_ODD;
    }

    public final class VideoViewHolder extends BaseViewHolder<VideoInfo> {
        public ImageView previewImage;
        public TextView nameView;
        public TextView durationView;
        
        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.video_item_view);
            previewImage = (ImageView) findView(R.id.video_preview_image);
            nameView = (TextView) findView(R.id.video_item_name);
            durationView = (TextView) findView(R.id.video_duration);
        }

        @Override
        public void bind(VideoInfo videoInfo) {
            ImageLoader.load(videoInfo.sPreviewPicUrl).placeholder(R.color.icon_place_holder).into(previewImage);

            nameView.setText(videoInfo.sName);

            // Type 4 shows the rating divided by ten, so 72 becomes 7.2 in the rating format; any
            // other type shows the formatted duration.
            if (videoInfo.eVideoType == 4) {
                durationView.setText(String.format(context.getString(R.string.video_rating_suffix), videoInfo.getIRating() / 10.0f));
            } else {
                durationView.setText(CommonUtil.formatDuration(videoInfo.getIDuration()));
            }

            // report each video only once
            if (!exposedIds.contains(videoInfo.getIId())) {
                exposedIds.add(videoInfo.getIId());
                BeaconActionUtil.videoExposure(videoInfo.getIId(), sourceId);
            }
        }
    }
}
