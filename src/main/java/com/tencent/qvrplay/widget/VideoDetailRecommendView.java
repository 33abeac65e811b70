/*
 * Shows recommended videos as a two-column grid inside a vertical LinearLayout, inflating its
 * layout and wiring the adapter, spacing and tap handling in the constructor. Each tap is first
 * reported to BeaconActionUtil, then offered to the optional listener together with the parent
 * video id. If no listener is set or the listener returns false, the view opens the video detail
 * page itself. Callers pass the parent id and the listener through setters, and pass the video
 * list through setVideos.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.adapter.VideoBasicAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.ScreenUtils;

import java.util.List;

/**
 * 更多内容界面
 */

public class VideoDetailRecommendView extends LinearLayout {

	private RecyclerView recyclerView;
	private VideoBasicAdapter adapter;
	/**
	 * Stays -1 until setParentVideoId is called, and is passed unchanged to the listener on every
	 * tap.
	 */
	private int parentVideoId = -1;
	private OnVideoItemListener videoItemListener;

	/**
	 * Told about a tapped video with the id of the video whose page shows this list; true when it
	 * handled the tap itself.
	 */
	public interface OnVideoItemListener {
		boolean onVideoItemClick(VideoInfo info, int parentVideoId);
	}

	public VideoDetailRecommendView(Context context) {
		this(context, null);
	}

	public VideoDetailRecommendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoDetailRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(final Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_video_detail_recommend, this);
		recyclerView = (RecyclerView) findViewById(R.id.video_recommend_list);
		adapter = new VideoBasicAdapter(context);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// In a two-span grid, even layout positions fall in the left column. A -4dp left
				// offset there and a -4dp right offset on odd positions pull each item 4dp toward
				// its outer edge.
				if (parent.getChildLayoutPosition(view) % 2 == 0) {
					outRect.set(ScreenUtils.dipToPxInt(getContext(), -4), 0, 0, 0);
				} else {
					outRect.set(0, 0, ScreenUtils.dipToPxInt(getContext(), -4), 0);
				}
			}
		});
		// With nested scrolling off and no focus, the grid is meant to scroll as part of an
		// enclosing container rather than on its own.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setFocusable(false);
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				BeaconActionUtil.videoClick(adapter.getItem(position).getIId());
				// The listener gets the first chance at the tap, and a true return suppresses the
				// default jump below.
				if (videoItemListener == null || !videoItemListener.onVideoItemClick(adapter.getItem(position), parentVideoId)) {
					JumpUtil.startVideoDetail(context, adapter.getItem(position));
				}
			}
		});
	}

	public void setParentVideoId(int parentVideoId) {
		this.parentVideoId = parentVideoId;
	}

	public void setOnVideoItemListener(OnVideoItemListener listener) {
		videoItemListener = listener;
	}

	public void setVideos(List<VideoInfo> videos) {
		adapter.addAll(videos);
		recyclerView.setHasFixedSize(true);
	}
}
