/*
 * One page of video topics for a single video type. The type name and id travel in the arguments,
 * and the manager passed to the constructor goes to a VideoTopicCollectionPresenter built when the
 * views are bound. A refresh happens only after both lazyFetchData and markScrollFinished have
 * been called, in either order; both flags are then cleared and refreshData posts a delayed call
 * to the presenter's refresh. Exposure is reported on the collection view when the fragment
 * resumes or becomes visible to the user.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.VideoTopicCollectionManager;
import com.tencent.qvrplay.presenter.VideoTopicCollectionPresenter;
import com.tencent.qvrplay.ui.view.VideoTopicCollectionView;

public class VideoTopicCollectionFragment extends BaseFragment {

	private static final String TAG = "VideoTopicCollectionFragment";

	VideoTopicCollectionManager manager;
	private static final String ARG_VIDEO_TYPE = "args_video_type";
	private static final String ARG_VIDEO_TYPE_ID = "args_video_type_id";
	public String videoTypeName;
	public int videoTypeId;
	private VideoTopicCollectionView collectionView;

	// 标记是否需要刷新
	private boolean needFetchData;

	// 标记是否滚动完毕
	private boolean scrollFinished;

	public VideoTopicCollectionFragment() {

	}

	/**
	 * The manager is held only in the field, not in the arguments.
	 */
	public VideoTopicCollectionFragment(String videoTypeName, int videoTypeId,
			VideoTopicCollectionManager topicCollectionManager) {
		this.manager = topicCollectionManager;
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO_TYPE, videoTypeName);
		args.putInt(ARG_VIDEO_TYPE_ID, videoTypeId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoTypeName = getArguments().getString(ARG_VIDEO_TYPE);
		videoTypeId = getArguments().getInt(ARG_VIDEO_TYPE_ID);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video_topic_collection;
	}

	@Override
	protected void initErrorContainer(View v) {
		collectionView = (VideoTopicCollectionView) v
				.findViewById(R.id.video_topic_collection_view);
		presenter = new VideoTopicCollectionPresenter(collectionView, this, manager);
	}

	@Override
	protected void lazyFetchData() {
		QLog.debug(TAG, "lazyFetchData mTypeId = " + videoTypeId + " mTypeName = "
				+ videoTypeName);
		needFetchData = true;
		checkAndRefreshData();
	}

	public void markScrollFinished() {
		QLog.debug(TAG, "markScrollFinish mTypeId = " + videoTypeId
				+ " mTypeName = " + videoTypeName);
		scrollFinished = true;
		checkAndRefreshData();
	}

	// Refreshes only once data is requested and scrolling has finished
	private void checkAndRefreshData() {
		QLog.debug(TAG, "checkAndRefreshData mNeeaFetchData = " + needFetchData
				+ " mIsScrollFinish = " + scrollFinished);
		if (needFetchData && scrollFinished) {
			QLog.debug(TAG, "checkAndRefreshData mTypeId = " + videoTypeId
					+ " mTypeName = " + videoTypeName);

			// Both flags are cleared before refreshing, so another refresh needs both calls again;
			// for example, two lazyFetchData calls with no markScrollFinished do nothing.
			needFetchData = false;
			scrollFinished = false;
			refreshData();
		}
	}

	public void refreshData() {
		QLog.debug(TAG, "refreshData mTypeId = " + videoTypeId + " mTypeName = " + videoTypeName);
		// Pending messages with the same what code are removed first, so several calls within 300
		// ms leave just one posted message.
		messageHandler.removeMessages(state);
		Message msg = messageHandler.obtainMessage(state, new Runnable() {
			@Override
			public void run() {
				// 执行刷新操作
				if (presenter != null) {
					((VideoTopicCollectionPresenter) presenter).refresh();
				}
			}
		});
		messageHandler.sendMessageDelayed(msg, 300);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (collectionView != null) {
			collectionView.reportExposure();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Exposure is reported only when the page becomes visible, not when it is hidden.
		if (isVisibleToUser) {
			onUserVisible();
		}
	}

	public void onUserVisible() {
		if (collectionView != null) {
			collectionView.reportExposure();
		}
	}

}
