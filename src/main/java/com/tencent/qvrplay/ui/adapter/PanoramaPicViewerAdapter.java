/*
 * Lists panorama pictures as thumbnails with their names and marks one selected index by showing a
 * background view behind it. Both view types create the same holder; they only alternate with the
 * position. Changing the selection can trigger a full rebind right away, or wait until the rows
 * are rebound later.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.protocol.qjce.SSPicture;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

public class PanoramaPicViewerAdapter extends RecyclerArrayAdapter<SSPicture> {
    public static final int TYPE_EVEN = 1;
    public static final int TYPE_ODD = 2;

    /**
     * Starts at 0, so the first picture is highlighted until the caller sets another index.
     */
    private int selectedIndex;

    public PanoramaPicViewerAdapter(Context context) {
        super(context);
    }

    /**
     * With notify false only the field changes; rows already on screen keep their old highlight
     * until they are bound again.
     */
    public void setSelectedIndex(int selectedIndex, boolean notify) {
        this.selectedIndex = selectedIndex;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = new PicViewHolder(parent);
        return viewHolder;
    }

    @Override
    public int getViewType(int position) {
        // Position 0 gives TYPE_EVEN and position 1 gives TYPE_ODD; onCreateItemViewHolder ignores
        // the type, so both look the same.
        return (position % 2 == 0) ? TYPE_EVEN : TYPE_ODD;
    }

    public final class PicViewHolder extends BaseViewHolder<SSPicture> {
        public ImageView previewImage;
        public TextView nameView;
        public ImageView previewBackground;

        public PicViewHolder(ViewGroup parent) {
            super(parent, R.layout.panorama_pic_viewer_item);
            previewImage = findView(R.id.panorama_preview_image);
            previewBackground = findView(R.id.panorama_preview_image_bg);
            nameView = findView(R.id.panorama_pic_item_name);
        }

        @Override
        public void bind(SSPicture picture) {
            // The placeholder color is shown while the small preview image loads.
            ImageLoader.load(picture.getSPreviewPicSmUrl())
                    .placeholder(R.color.panorama_vr_preview_holder_color)
                    .into(previewImage);
            nameView.setText(picture.getSName());

            // Compares the holder's data position, not its adapter position, with selectedIndex,
            // so exactly one row shows the background when the index is in range.
            if (getDataPosition() == selectedIndex) {
                previewBackground.setVisibility(View.VISIBLE);
            } else {
                previewBackground.setVisibility(View.GONE);
            }
        }
    }

}
