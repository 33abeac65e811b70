/*
 * Shows scenery spots as rows with a preview image, a name and a formatted view count, and reports
 * an exposure on each bind. The adapter holds plain Objects, while its single holder type binds
 * ScenerySpotInfo, so every item put in the list has to be a ScenerySpotInfo.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.transition.DrawableTransitionOptions;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

/**
 * Items are typed as Object, but every row gets a PanoramaItemViewHolder, which binds a
 * ScenerySpotInfo.
 */
public class PanoramaClassificationAdapter extends RecyclerArrayAdapter<Object> {

    Context context;

    public PanoramaClassificationAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position gets the same panorama holder and layout.
        return new PanoramaItemViewHolder(parent);
    }

    private final class PanoramaItemViewHolder extends BaseViewHolder<ScenerySpotInfo> {
        public ShapeImageView previewImage;
        public TextView title;
        public TextView subtitle;

        public PanoramaItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.panorama_item_view);
            previewImage = (ShapeImageView) findView(R.id.panorama_preview_image);
            title = (TextView) findView(R.id.panorama_title);
            subtitle = (TextView) findView(R.id.panorama_subtitle);
        }

        @Override
        public void bind(ScenerySpotInfo data) {
            // The placeholder color shows while the URL loads, and the default drawable transition
            // is applied when the image arrives.
            ImageLoader.load(data.sPreviewPicUrl)
                    .placeholder(R.color.icon_place_holder)
                    .transition(DrawableTransitionOptions.defaultTransition())
                    .into(previewImage);
            // The spot name is set as given, with no fallback when it is empty or null.
            title.setText(data.sName);
            // The view count is turned into a string before formatting, e.g. 12345 is passed as
            // "12345".
            subtitle.setText(CommonUtil.formatCount(getItemContext(), data.getIViewed()));

            // A scenery exposure is reported on every bind.
            BeaconActionUtil.sceneryExposure(data.getIId());

        }
    }
}
