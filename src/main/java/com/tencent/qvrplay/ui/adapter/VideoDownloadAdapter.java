/*
 * Lists video download records and keeps each row in step with its download. On bind, each holder
 * registers itself with VideoDownloadUIProxy under the video id string and draws the record
 * through updateState. When a state change arrives for the id the holder is bound to, it fetches
 * the latest record from VideoDownloadProxy and redraws on the main thread. If that download is
 * complete, it re-sorts the whole list. Row selection goes through the MultiSelector handed to
 * every holder.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.downloader.VideoDownloadUIProxy;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.play.VideoPlayProxy;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.CircleProgressBar;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

public class VideoDownloadAdapter extends RecyclerArrayAdapter<VideoDownloadInfo> {
	/**
	 * Shared with every holder through its constructor.
	 */
	private MultiSelector multiSelector;
	private Context context;

	public VideoDownloadAdapter(Context context, MultiSelector multiSelector) {
		super(context);
		this.context = context;
		this.multiSelector = multiSelector;
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder = null;
		viewHolder = new VideoItemViewHolder(parent);
		return viewHolder;
	}

	private final class VideoItemViewHolder extends
			BaseViewHolder<VideoDownloadInfo> implements
			VideoDownloadUIProxy.UIStateListener {
		public ShapeImageView previewImage;
		public TextView nameText;
		public TextView durationText;
		public CheckBox checkBox;
		public View maskView;
		public RelativeLayout downloadLayout;
		public CircleProgressBar downloadProgress;
		public TextView sizeText;
		public TextView speedText;
		public TextView typeText;

		/**
		 * This flag belongs to the holder, not the item. The file-length seeding in updateState
		 * runs on this holder's first update only, and not again after the holder is rebound to
		 * another record.
		 */
		private boolean firstUpdate = true;
		/**
		 * The record last bound; onStateChanged compares its id, so after recycling, events for
		 * the previous record are ignored.
		 */
		private VideoDownloadInfo videoInfo;

		public VideoItemViewHolder(ViewGroup parent) {
			super(parent, R.layout.video_item_view, multiSelector);
			previewImage = (ShapeImageView) findView(R.id.video_preview_image);
			nameText = (TextView) findView(R.id.video_item_name);
			durationText = (TextView) findView(R.id.video_duration);
			checkBox = (CheckBox) findView(R.id.video_checkbox);
			maskView = findView(R.id.video_preview_mask);
			downloadLayout = (RelativeLayout) findView(R.id.video_download_layout);
			downloadProgress = (CircleProgressBar) findView(R.id.video_download_progress);
			sizeText = (TextView) findView(R.id.video_download_size);
			speedText = (TextView) findView(R.id.video_download_speed);
			typeText = (TextView) findView(R.id.video_type);
		}

		@Override
		public void bind(VideoDownloadInfo data) {
			videoInfo = data;
			ImageLoader.load(data.getVideoIconUrl())
					.placeholder(R.color.icon_place_holder)
					.into(previewImage);
			nameText.setText(data.getVideoName());
			durationText.setText(CommonUtil.formatDuration(data.getVideoDuration()));
			// The key is the id as a string, the same form that onStateChanged compares recordId
			// against.
			VideoDownloadUIProxy.getInstance().addListener(
					"" + data.getVideoId(), this);
			updateState(data);

			BeaconActionUtil.videoExposure(data.getVideoId());
		}

		/**
		 * Shows the checkbox only while selected is true; whether it is checked is set separately
		 * in setActivated.
		 */
		@Override
		public void setSelected(boolean selected) {
			checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
		}

		@Override
		public void setActivated(boolean selected) {
			itemView.setSelected(selected);
			checkBox.setChecked(selected);
			// When activated, the mask's top padding is 0; otherwise the mask is padded down by
			// video_item_mask_top_padding.
			if (selected) {
				maskView.setPadding(0, 0, 0, 0);
			} else {
				int padding = getItemContext().getResources()
						.getDimensionPixelOffset(
								R.dimen.video_item_mask_top_padding);
				maskView.setPadding(0, padding, 0, 0);
			}
		}

		private void updateState(VideoDownloadInfo videoInfo) {
			if (videoInfo != null) {

				// The duration stays hidden for every state except COMPLETE.
				durationText.setVisibility(View.INVISIBLE);
				// A state with no case below keeps these defaults: progress 0, no status text,
				// size from totalBytes, and a visible download layout.
				int progress = 0;
				String downlodingText = "";
				String sizeTextTemp = FileUtil.formatSize(videoInfo.response.totalBytes);
				int layoutVisibility = View.VISIBLE;
				SimpleDownloadInfo.DownloadState state = videoInfo.getState();
				QLog.debug("VideoDownloadAdapter",
						"updateState name = " + videoInfo.getVideoName()
								+ " state = " + state + " totalLength = "
								+ videoInfo.response.totalBytes + " length = "
								+ videoInfo.response.downloadedBytes + " speed = "
								+ videoInfo.response.speedText + " percent = "
								+ videoInfo.response.percent);
				switch (state) {
				// Paused and failed downloads show the same pause text, with the last known
				// percent.
				case PAUSED:
				case FAIL:
					downlodingText = getItemContext()
							.getResources()
							.getString(R.string.video_download_pause);
					progress = videoInfo.response.percent;
					layoutVisibility = View.VISIBLE;
					break;
				case COMPLETE:						
					layoutVisibility = View.GONE;
					durationText.setVisibility(View.VISIBLE);
					sizeTextTemp = "";
					downlodingText = "";
					progress = 0;
					break;
				// A queued download shows no size text.
				case QUEUING:
					downlodingText = getItemContext().getResources().getString(
							R.string.video_download_queuing);
					progress = videoInfo.response.percent;
					layoutVisibility = View.VISIBLE;
					sizeTextTemp = "";					
					break;
				case DOWNLOADING:
					downlodingText = videoInfo.response.speedText;
					progress = videoInfo.response.percent;
					layoutVisibility = View.VISIBLE;
					break;
				}

				// On the first update, size and progress come from the file lengths and override
				// what the switch chose, whatever the state. They are copied back into response
				// only when both lengths are positive, so a record with 0 bytes received leaves
				// response unchanged.
				if (firstUpdate) {
					long fileTotalLength = videoInfo.getFileTotalLength();
					long fileReceivedLength = videoInfo.getFileReceivedLength();
					sizeTextTemp = FileUtil.formatSize(fileTotalLength);
					progress = getProgress(videoInfo);
					if (fileTotalLength > 0 && fileReceivedLength > 0) {
						videoInfo.response.totalBytes = fileTotalLength;
						videoInfo.response.downloadedBytes = fileReceivedLength;
						videoInfo.response.percent = progress;
					}
					firstUpdate = false;
					QLog.debug("VideoDownloadAdapter", "updateState mInitData size = "
							+ sizeTextTemp
							+ " recivedsize = "
							+ fileReceivedLength
							+ " progress = " + progress);
				}

				downloadLayout.setVisibility(layoutVisibility);
				// While the download layout is visible, the preview is drawn at half opacity and
				// the name uses the downloading color.
				if (layoutVisibility == View.VISIBLE) {
					previewImage.setAlpha(0.5f);
					nameText.setTextColor(context.getResources().getColor(R.color.video_downloading_text_color));
				} else {
					previewImage.setAlpha(1.0f);
					nameText.setTextColor(context.getResources().getColor(R.color.video_downloaded_text_color));
				}
				sizeText.setText(sizeTextTemp);
				speedText.setText(downlodingText);
				downloadProgress.setProgress(progress);

				// The type label is shown when VideoPlayProxy.isNonDefaultMode returns true for
				// the video's type.
				if (VideoPlayProxy.isNonDefaultMode(videoInfo.getVideoType())) {
					typeText.setVisibility(View.VISIBLE);
				} else {
					typeText.setVisibility(View.GONE);
				}

			}

		}

		@Override
		public void onStateChanged(String recordId, SimpleDownloadInfo.DownloadState downloadState) {
			QLog.debug("VideoDownloadAdapter", "onAppStateChange videoId = " + recordId + " downloadState = "
					+ downloadState);
			// An empty id, or one belonging to another record, is ignored.
			if (!TextUtils.isEmpty(recordId)) {
				String videoIdTemp = getVideoIdString();
				if (videoIdTemp != null && videoIdTemp.equals(recordId)) {
					// 这里要获取最新的dowInfo
					final VideoDownloadInfo info = VideoDownloadProxy
							.getInstance(getItemContext()).getVideoDownloadInfo(recordId);
					
					// Views are changed only inside this posted runnable, so the redraw runs on
					// the main thread whatever thread delivers the callback. A null record from
					// the proxy leaves the row unchanged.
					HandlerUtils.getMainHandler()
							.post(new Runnable() {
										@Override
										public void run() {
											if (info != null) {
												updateState(info);
												if (info.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {													
													// A completed download re-sorts the whole adapter
													// with VideoDownloadInfoComparator, so rows can
													// move.
													VideoDownloadAdapter.this.sort(new VideoDownloadProxy.VideoDownloadInfoComparator());
												}			
											}
												
										}
									});
					
				}
			}

		}

		private String getVideoIdString() {
			// Returns null before the first bind, which makes onStateChanged ignore every event.
			return videoInfo != null ? "" + videoInfo.getVideoId() : null;
		}

	}

	/**
	 * The percent is received bytes over total bytes, times 100, truncated: 300 of 1200 bytes
	 * gives 25. The double cast keeps the division from becoming integer division, which would
	 * give 0 for any partial download. Null info, or a total of 0 or less, gives 0.
	 */
	public int getProgress(VideoDownloadInfo info) {
		int percent = 0;
		if (info != null) {
			long totalSize = info.getFileTotalLength();
			if (totalSize > 0) {
				long downloadSize = info.getFileReceivedLength();
				percent = (int) ((double) downloadSize / totalSize * 100);
			}
		}
		return percent;
	}

}
