/*
 * Lists video topics as cards with a poster, an optional title and a video-count subtitle, and
 * reports a topic exposure each time a card is bound. All positions share one holder type, and the
 * context from the constructor supplies the count format string.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

public class VideoTopicCollectionAdapter extends RecyclerArrayAdapter<VideoTopicInfo> {
	Context context;

	public VideoTopicCollectionAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new VideoViewHolder(parent);
	}
	
	public final class VideoViewHolder extends BaseViewHolder<VideoTopicInfo> {
		public ImageView previewImage;
		public TextView titleView;
		public TextView subtitleView;

		public VideoViewHolder(ViewGroup parent) {
			super(parent, R.layout.topic_collection_item_view);
			previewImage = (ImageView) findView(R.id.topic_preview_image);
			titleView = (TextView) findView(R.id.topic_title);
			subtitleView = (TextView) findView(R.id.topic_subtitle);
		}

		@Override
		public void bind(VideoTopicInfo videoTopicInfo) {
            // Always loads sPosterUrl, unlike the recommend topic card, which switches to
            // sPosterSmUrl for its small form.
            ImageLoader.load(videoTopicInfo.sPosterUrl).placeholder(R.color.icon_place_holder).into(previewImage);

			// Both views are hidden with GONE when text is off and reset to VISIBLE otherwise,
			// because a recycled card may still hold an earlier state.
			if (videoTopicInfo.bTextShow == false) {
				titleView.setVisibility(View.GONE);
				subtitleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				subtitleView.setVisibility(View.VISIBLE);

				titleView.setText(videoTopicInfo.sName);

				// A zero count clears the subtitle text.
				if (videoTopicInfo.iNum != 0) {
					String videoCount = String.format(context.getString(R.string.video_topic_item_video_num), videoTopicInfo.iNum);
					subtitleView.setText(videoCount);
				} else {
					subtitleView.setText("");
				}
			}

			// Reported on every bind with no check for repeats, so scrolling back to a card
			// reports the topic again.
			BeaconActionUtil.videoTopicExposure(videoTopicInfo.getIId());
		}
	}
}
