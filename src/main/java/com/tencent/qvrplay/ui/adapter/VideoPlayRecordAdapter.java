/*
 * Feeds play-history records into a recycler, where a record with id NO_ID and an empty name
 * becomes a date-range section header and any other record becomes a selectable video row.
 * getViewType picks the type for each position, onCreateItemViewHolder builds the matching holder,
 * and the holder's bind fills it from the record. Video rows share the MultiSelector given to the
 * constructor: a tap goes to tapSelection and a long press to setSelected.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.security.InvalidParameterException;

public class VideoPlayRecordAdapter extends RecyclerArrayAdapter<VideoPlayRecord> {
	private static final String TAG = "VideoPlayRecordAdapter";
	/**
	 * Together with an empty name, this id marks a record as a section header in getViewType.
	 */
	public static final int NO_ID = -1;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;
	private MultiSelector selector;

    private Context context;

	public VideoPlayRecordAdapter(Context context, MultiSelector selector) {
		super(context);
		this.selector = selector;
		this.context = context;
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
		switch (viewType) {
		case TYPE_ITEM:
			viewHolder = new VideoItemViewHolder(parent);
			break;
		case TYPE_HEADER:
			viewHolder = new RecordSectionHeader(parent);
			break;
		default:
			throw new InvalidParameterException();
		}

		return viewHolder;
	}

	@Override
	public int getViewType(int position) {
		VideoPlayRecord playRecord = getItem(position);
		// a record without id and name marks a section header
		if (playRecord.getIId() == NO_ID && playRecord.getSName().isEmpty()) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}
	
	@Override
	public void onBindItemViewHolder(BaseViewHolder holder, int position) {
		// The base bind runs first; then any holder that is not a video row, which here means a
		// header, is flagged full span.
		super.onBindItemViewHolder(holder, position);
		
		if(holder.getItemViewType() != TYPE_ITEM) {
			setFullSpan(holder, true);
		}
	}

	private final class RecordSectionHeader extends BaseViewHolder<VideoPlayRecord> {
		public TextView titleView;

		public RecordSectionHeader(ViewGroup parent) {
			super(parent, R.layout.video_playrecord_header);
			titleView = (TextView) findView(R.id.header_title);
		}

		@Override
		public void bind(VideoPlayRecord playRecord) {
			// ePlayHistory 0, 1 and 2 pick the today, this-week and earlier titles; any other
			// value leaves the title text as it was.
			switch (playRecord.ePlayHistory) {
			case 0:
				titleView.setText(context.getResources().getString(R.string.play_time_scale_today));
				break;

			case 1:
				titleView.setText(context.getResources().getString(R.string.play_time_scale_week));
				break;

			case 2:
				titleView.setText(context.getResources().getString(R.string.play_time_scale_early));
				break;
			}
		}
	}

	private final class VideoItemViewHolder extends BaseViewHolder<VideoPlayRecord> implements View.OnClickListener,
	        View.OnLongClickListener {

		public ShapeImageView previewImage;
		public TextView nameView;
		public TextView progressView;

		public VideoItemViewHolder(ViewGroup parent) {
			// The selector goes to the base holder so taps and long presses on this row act on the
			// adapter's shared MultiSelector.
			super(parent, R.layout.video_play_record_item_view, selector);
			previewImage = (ShapeImageView) findView(R.id.video_preview_image);
			nameView = (TextView) findView(R.id.video_item_name);
			progressView = (TextView) findView(R.id.video_play_progress);

			itemView.setOnClickListener(this);
			itemView.setLongClickable(true);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void bind(VideoPlayRecord playRecord) {
            ImageLoader.load(playRecord.getSPreviewPicUrl()).placeholder(R.color.icon_place_holder).into(previewImage);

			// The episode suffix is added only when episode info exists and its number is
			// positive; for example, name "X" with episode 3 becomes "X", a space, then the
			// episode format string filled with 3.
			String name = playRecord.stEpisodeInfo == null || playRecord.stEpisodeInfo.getINum() <= 0 ? playRecord
                    .getSName() : new StringBuilder(playRecord.getSName()).append(" ").append(String.format(context.getString(R.string.play_history_episode_num), playRecord.stEpisodeInfo.getINum())).toString();
            nameView.setText(name);
			String progress = "";

			int playProgress = playRecord.getIPlayProgress();

			if (playRecord.getIDuration() > 0) {
				// Progress is divided by the duration times 1000, so it is in thousandths of the
				// duration's unit; for example, duration 120 and progress 30000 give
				// 30000*100/120000 = 25 percent.
				int playedPercent = Math.round(playProgress * 100f / (playRecord.getIDuration() * 1000));
				QLog.debug(TAG, "playProgress = " + playProgress + " Duration = " + playRecord.getIDuration() + " playedPercent = "
						+ playedPercent);

				if (playedPercent < 100) {
					// A result that rounds below one, such as progress 500 of duration 120 (0.42
					// rounds to 0), shows the video_play_progress_1 text instead of a formatted
					// percentage.
					if (playedPercent < 1) {
						progress = context.getString(R.string.video_play_progress_1);
					} else {
						progress = String.format(context.getString(R.string.video_play_progress), playedPercent);
					}
				} else {
					progress = context.getString(R.string.video_play_finish);
				}
			} else {
				// A duration of zero or less gives no percentage, so the row is shown as finished.
				progress = context.getString(R.string.video_play_finish);
			}
			progressView.setText(progress);

            // Exposure is reported on every bind, including rebinds after scrolling.
            BeaconActionUtil.videoExposure(playRecord.getIId());
		}

		/**
		 * Selection and activation are not drawn on this row; both overrides leave the view
		 * unchanged.
		 */
		@Override
		public void setSelected(boolean selected) {
		}

		@Override
		public void setActivated(boolean activated) {
		}

		@Override
		public void onClick(View v) {
			selector.tapSelection(this);
		}

		@Override
		public boolean onLongClick(View v) {
			// The long press adds this row to the selection and returns true, so the press is
			// consumed and no click follows.
			selector.setSelected(this, true);
			return true;
		}
	}
}
