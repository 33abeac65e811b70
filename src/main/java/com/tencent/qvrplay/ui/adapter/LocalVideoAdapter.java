/*
 * Binds local video records to rows with a preview image, a name, a duration, a type label and a
 * checkbox. The selector given to the adapter is passed to every holder through the BaseViewHolder
 * constructor. bind picks a preview source from the record's mini-thumb value and thumb path, and
 * falls back to a placeholder color. The two overridden state hooks keep the row's look in step
 * with selection: setSelected shows or hides the checkbox, and setActivated ticks it and resizes
 * the preview mask.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.play.VideoPlayProxy;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.io.File;

/**
 * Adapter for local videos with multi-select. The selector is handed to each holder.
 */
public class LocalVideoAdapter extends RecyclerArrayAdapter<LocalVideo> {

    /**
     * One selector instance is kept here and handed to every holder that onCreateItemViewHolder
     * creates, so all rows share it.
     */
    private MultiSelector selector;

    public LocalVideoAdapter(Context context, MultiSelector selector) {
        super(context);
        this.selector = selector;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates video_item_view.
        return new VideoItemViewHolder(parent);
    }

    private final class VideoItemViewHolder extends BaseViewHolder<LocalVideo> {
        public ShapeImageView previewImage;
        public TextView name;
        public TextView duration;
        public CheckBox checkBox;
        public View previewMask;
        public TextView typeLabel;

        public VideoItemViewHolder(ViewGroup parent) {
            // The third argument passes the adapter's shared selector to BaseViewHolder.
            super(parent, R.layout.video_item_view, LocalVideoAdapter.this.selector);
            previewImage = (ShapeImageView) findView(R.id.video_preview_image);
            name = (TextView) findView(R.id.video_item_name);
            duration = (TextView) findView(R.id.video_duration);
            checkBox = (CheckBox) findView(R.id.video_checkbox);
            previewMask = findView(R.id.video_preview_mask);
            typeLabel = (TextView) findView(R.id.video_type);
        }

        @Override
        public void bind(LocalVideo data) {
            String miniThumbData = data.getMiniThumbData();
            if (!TextUtils.isEmpty(miniThumbData)) {
                // The value is treated as a remote URL if it contains either scheme anywhere, not
                // only at the start. Any other non-empty value is treated as a local file path.
                if (miniThumbData.contains("http://") || miniThumbData.contains("https://")) {
                    ImageLoader.load(miniThumbData)
                            .placeholder(R.color.icon_place_holder)
                            .into(previewImage);
                } else {
                    File bigThumb = new File(data.getMiniThumbData());
                    File smallThumb = null;
                    // An empty thumbPath leaves smallThumb null, so the second file check below is
                    // skipped.
                    if (!TextUtils.isEmpty(data.getThumbPath())) {
                        smallThumb = new File(data.getThumbPath());
                    }
                    // The mini-thumb file wins. thumbPath is used only when that file is missing.
                    if (bigThumb.exists()) {
                        ImageLoader.load(Uri.fromFile(bigThumb))
                                .placeholder(R.color.icon_place_holder)
                                .into(previewImage);
                    } else if (smallThumb != null && smallThumb.exists()) {
                        ImageLoader.load(Uri.fromFile(smallThumb))
                                .placeholder(R.color.icon_place_holder)
                                .into(previewImage);
                    } else {
                        // With neither file present, the placeholder color itself is loaded, so a
                        // recycled row never keeps the previous video's preview.
                        ImageLoader.load(R.color.icon_place_holder).into(previewImage);
                    }
                }
            } else if (FileUtil.fileExists(data.getThumbPath())) {
                // With no mini-thumb value, thumbPath is used only if FileUtil reports that the
                // file exists.
                ImageLoader.load(Uri.fromFile(new File(data.getThumbPath())))
                        .placeholder(R.color.icon_place_holder)
                        .into(previewImage);
            } else {
                ImageLoader.load(R.color.icon_place_holder).into(previewImage);
            }
            // The file name without its extension is preferred. The stored title is used only when
            // that name comes out empty.
            String title = FileUtil.getFileNameWithoutExtension(data.getData());
            if (TextUtils.isEmpty(title)) {
                title = data.getTitle();
                name.setText(title);
            } else {
                name.setText(title);
            }

            // The duration is in milliseconds and CommonUtil turns it into display text.
            duration.setText(CommonUtil.formatTimeMillis(data.getDuration()));
            // Visibility is set both ways, so a recycled row drops a label left by an earlier
            // non-default video.
            if (VideoPlayProxy.isNonDefaultMode(data.getVideoType())) {
                typeLabel.setVisibility(View.VISIBLE);
            } else {
                typeLabel.setVisibility(View.GONE);
            }

            // Only positive ids are reported; ids of 0 or below are skipped.
            if (data.getVideoId() > 0) {
                BeaconActionUtil.videoExposure(data.getVideoId());
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            // GONE rather than INVISIBLE, so the checkbox takes no space when it is hidden.
            if (isSelected) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void setActivated(boolean isActivate) {
            // Activation drives both the row's selected state and the checkbox tick, so the two
            // always match.
            itemView.setSelected(isActivate);
            checkBox.setChecked(isActivate);
            // A chosen row's mask covers the whole preview. Otherwise the mask is pushed down by
            // the top-padding dimension.
            if (isActivate) {
                previewMask.setPadding(0, 0, 0, 0);
            } else {
                // The dimension is read as a pixel offset from the row's own context on each call.
                int margin = getItemContext().getResources().
                        getDimensionPixelOffset(R.dimen.video_item_mask_top_padding);
                previewMask.setPadding(0, margin, 0, 0);
            }
        }
    }
}
