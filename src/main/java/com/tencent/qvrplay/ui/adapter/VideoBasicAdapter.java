/*
 * Shows a plain list of VideoInfo items, each with a preview image, a name, and either a rating or
 * a duration. Positions alternate between two view types, but onCreateItemViewHolder ignores the
 * type and always builds the same holder.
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

public class VideoBasicAdapter extends RecyclerArrayAdapter<VideoInfo> {

	public static final int TYPE_ODD = 2;
	public static final int TYPE_EVEN = 1;
	private Context context;

	public VideoBasicAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new VideoViewHolder(parent);
	}
	
	@Override
	public int getViewType(int position) {
		// Even positions get TYPE_EVEN (1) and odd ones get TYPE_ODD (2): position 0 gives 1,
		// position 3 gives 2.
		return position % 2 == 0 ? TYPE_EVEN : TYPE_ODD;
	}
	
	public final class VideoViewHolder extends BaseViewHolder<VideoInfo> {
		public ImageView previewImage;
		public TextView nameText;
		public TextView durationText;

		public VideoViewHolder(ViewGroup parent) {
			super(parent, R.layout.video_item_view);

			previewImage = (ImageView) findView(R.id.video_preview_image);
			nameText = (TextView) findView(R.id.video_item_name);
			durationText = (TextView) findView(R.id.video_duration);
		}

		@Override
		public void bind(VideoInfo data) {
			ImageLoader.load(data.sPreviewPicUrl)
					.placeholder(R.color.icon_place_holder)
					.into(previewImage);
			nameText.setText(data.sName);
			// Type 4 shows the rating divided by 10, so 72 appears as 7.2; every other type shows
			// the formatted duration. The exposure below is reported on each bind.
			if (data.eVideoType == 4) {
				durationText.setText(String.format(
						context.getString(R.string.video_rating_suffix),
						(float) data.getIRating() / 10));
			} else {
				durationText.setText(CommonUtil.formatDuration(data.getIDuration()));
			}

			BeaconActionUtil.videoExposure(data.getIId());
		}
	}

}
