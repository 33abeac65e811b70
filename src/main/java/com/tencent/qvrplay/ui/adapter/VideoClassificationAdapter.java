/*
 * Binds video items into a list where every row, whatever its view type, gets the same holder.
 * Each bind loads the preview image over a placeholder colour with the default transition, sets
 * the name, fills the text under it according to the video type and reports an exposure.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.transition.DrawableTransitionOptions;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

/**
 * Declared over Object, but the only holder binds VideoInfo, so every item must be a VideoInfo.
 */
public class VideoClassificationAdapter extends
		RecyclerArrayAdapter<Object> {
	/**
	 * Used only in bind, to read the rating format string.
	 */
	Context context;

	public VideoClassificationAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder = null;
		// viewType is ignored, so every row gets the same holder.
		viewHolder = new VideoItemViewHolder(parent);
		return viewHolder;
	}

	private final class VideoItemViewHolder extends BaseViewHolder<VideoInfo> {
		public ShapeImageView previewImage;
		public TextView nameText;
		public TextView durationText;

		public VideoItemViewHolder(ViewGroup parent) {
			// Inflates the shared video item layout; only the preview, name and duration views are
			// looked up here.
			super(parent, R.layout.video_item_view);
			previewImage = (ShapeImageView) findView(R.id.video_preview_image);
			nameText = (TextView) findView(R.id.video_item_name);
			durationText = (TextView) findView(R.id.video_duration);
		}

		@Override
		public void bind(VideoInfo data) {
			ImageLoader.load(data.sPreviewPicUrl)
					.placeholder(R.color.icon_place_holder)
					.transition(DrawableTransitionOptions.defaultTransition())
					.into(previewImage);
			nameText.setText(data.sName);
			// Type 2 shows the episode text, and type 4 the rating in tenths (72 becomes 7.2). Any
			// other type shows the formatted duration.
			if (data.eVideoType == 2) {
				// The episode text is shown as returned, with no formatting.
				durationText.setText(data.getSEpisodes());
			} else if (data.eVideoType == 4) {
				durationText.setText(String.format(
						context.getString(R.string.video_rating_suffix),
						(float) data.getIRating() / 10));
			} else {
				// Covers every type other than 2 and 4, including unknown values.
				durationText.setText(CommonUtil.formatDuration(data.getIDuration()));
			}
			// Reported on each bind, including re-binds after scrolling.
			BeaconActionUtil.videoExposure(data.getIId());
		}

	}

}
