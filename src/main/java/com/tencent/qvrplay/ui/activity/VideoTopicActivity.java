/*
 * Shows one video topic as a two-column grid of videos under a header that holds the topic poster,
 * icon and brief. The topic comes from the intent, either as a full VideoTopicInfo or as an id
 * only. A VideoTopicPresenter, built with this view and the topic id, reports back through
 * showTopicInfo, which reveals and fills the header, and showTopicVideos, which appends a page of
 * videos. The "more" footer, the error view's retry button and a network reconnect all ask the
 * presenter for data. The network listener is added in onCreate and removed in onDestroy, and
 * visible items are reported as exposures on every resume.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.VideoTopicPresenter;
import com.tencent.qvrplay.presenter.contract.VideoTopicContract;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.adapter.VideoTopicAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.VideoItemDecoration;

import java.util.ArrayList;

public class VideoTopicActivity extends VREntranceActivity implements
		NetworkMonitor.ConnectivityChangeListener, VideoTopicContract.View {
	private static final String TAG = "VideoTopicActivity";

	/**
	 * Wraps a RecyclerView together with progress and error states; reportExposure reaches the
	 * inner list through getRecyclerView.
	 */
	private EasyRecyclerView recyclerView;
	private VideoTopicAdapter adapter;
	/**
	 * Inflated once in initViews and handed back unchanged by the header ItemView, so the child
	 * view fields below stay bound to what is actually on screen.
	 */
	private View headerView;
	private ImageView topicPreviewImg;
	private TextView topicBriefView;
	/**
	 * Its measured width decides how far buildTopicBrief indents the brief text.
	 */
	public ImageView topicIconImg;
	private VideoTopicContract.Presenter presenter;
	/**
	 * Null when only an id was passed and nothing has loaded yet; onApnConnected treats null as
	 * "topic info still missing".
	 */
	private VideoTopicInfo topicInfo;

	/**
	 * Taken from topicInfo when present, otherwise from the "video_topic_id" extra, which defaults
	 * to 0.
	 */
	private int topicId;

	@Override
	public void setPresenter(VideoTopicContract.Presenter presenter) {
		attachPresenter((VideoTopicContract.Presenter) presenter);
	}

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topicInfo = (VideoTopicInfo) getIntent().getSerializableExtra(
				"video_topic");
		if (topicInfo == null) {
			topicId = getIntent().getIntExtra("video_topic_id", 0);
		}else{
			topicId=topicInfo.getIId();
		}
		QLog.debug(TAG, "video topic id " + topicId);
		// The layout must be set before initViews, because initViews looks up views in it.
		setContentView(R.layout.activity_video_topic);
		initViews();
		// Paired with removeNetworkListener in onDestroy.
		SystemEventManager.getInstance().addNetworkListener((NetworkMonitor.ConnectivityChangeListener) this);

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		recyclerView = (EasyRecyclerView) findViewById(R.id.easy_recycler_view);
		recyclerView.setErrorView(R.layout.view_error);
		adapter = new VideoTopicAdapter(this, topicId);

		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		// The list starts in its progress state; hideLoading switches it to the recycler.
		recyclerView.setAdapterWithProgress(adapter);
		recyclerView.addItemDecoration(new VideoItemDecoration());

		// init adapter header
		headerView = LayoutInflater.from(this).inflate(
				R.layout.layout_video_topic_header, null);
		topicPreviewImg = (ImageView) headerView
				.findViewById(R.id.video_topic_preview);
		topicBriefView = (TextView) headerView
				.findViewById(R.id.video_topic_brief);
		topicIconImg = (ImageView) headerView
				.findViewById(R.id.video_topic_icon);

		// onBindView does nothing because the header content is written directly in showTopicInfo.
		adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
			@Override
			public View onCreateView(ViewGroup parent) {

				return headerView;

			}

			@Override
			public void onBindView(View headerView) {
			}
		});

		// Stays hidden until showTopicInfo delivers topic data.
		headerView.setVisibility(View.GONE);
		// The click, more and retry listeners below call the presenter through this field, so they
		// reach this instance.
		presenter = new VideoTopicPresenter(this, topicId);

		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int i) {
				// Reports the click first, then opens the detail page for that video, passing
				// topicId along.
				BeaconActionUtil.videoClick(adapter.getItem(i).getIId());
				JumpUtil.startVideoDetailWithTopic(VideoTopicActivity.this, adapter.getItem(i), topicId);
			}
		});

		// 设置更多布局的加载和点击事件
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {

			@Override
			public void onMoreShow() {
				// Scrolling to the footer and tapping it make the same request for the next page.
				presenter.refreshTopic();
			}

			@Override
			public void onMoreClick() {
				presenter.refreshTopic();
			}
		});
		// 设置没有更多布局
		adapter.setNoMore(R.layout.view_nomore);

		// Both this check and the button check guard against an error layout that lacks the retry
		// button.
		if (recyclerView.getErrorView() != null) {

			Button btn = (Button) recyclerView.getErrorView().findViewById(
					R.id.error_update_btn);

			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A retry puts the list back into progress and asks for both the topic
						// info and its videos again.
						recyclerView.showProgress();
						presenter.loadTopic();
						presenter.refreshTopic();
					}
				});
			}
		}

		// With a full topicInfo, the title and poster appear at once; the brief and header
		// visibility wait for showTopicInfo.
		if (topicInfo != null) {
			setToolbarTitle(topicInfo.getSName());
			// complete topic bean info based on topic info object
			ImageLoader.load(topicInfo.getSPosterUrl()) // 加载图片的网址
					.placeholder(R.color.icon_place_holder) // 加载过程中显示的图片
					.into(topicPreviewImg); // 显示图片控件
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the adapter is still empty, so nothing is reported until videos have
		// arrived.
		reportExposure();
	}

	@Override
	public void showTopicInfo(VideoTopicInfo topicInfo) {
		this.headerView.setVisibility(View.VISIBLE);
		this.topicInfo = topicInfo;
		ImageLoader.load(this.topicInfo.getSPosterUrl()) // 加载图片的网址
				.placeholder(R.color.icon_place_holder) // 加载过程中显示的图片
				.into(topicPreviewImg); // 显示图片控件

		setToolbarTitle(this.topicInfo.getSName());
		
		// The brief comes from the parameter, and the field now holds the same object.
		topicBriefView.setText(buildTopicBrief(topicInfo.sIntroduce));
		
		BeaconActionUtil.videoTopicDetailExposure(topicId);
	}

	@Override
	public void showTopicVideos( boolean bHasNext,ArrayList<VideoInfo> videoList) {
		// Pages are appended; once bHasNext is false, stopMore ends the footer's load requests.
		adapter.addAll(videoList);
		if(!bHasNext){
			adapter.stopMore();
		}
	}

	@Override
	public void showTitle(String title) {

	}

	public void attachPresenter(VideoTopicContract.Presenter presenter) {

	}

	@Override
	public void showError(String errorMsg) {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {
		recyclerView.showRecycler();
	}

	@Override
	public void showWarning(String warning) {

	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SystemEventManager.getInstance().removeNetworkListener(this);
	}

	@Override
	protected void onBackToAndroid(Intent intent) {
		super.onBackToAndroid(intent);
		// shouldJumpDirectly returns true in this class, so this check always passes here.
		if (shouldJumpDirectly()) {
			boolean isFirst = intent.getBooleanExtra(
					"first_from_unity_to_android", false);
			int type = intent.getIntExtra("activity_type",
					-1);
			int value = intent.getIntExtra("activity_value",
					-1);
			QLog.debug("qqqq", " VideoTopicActivity isFirst = " + isFirst + "; type = "
					+ type + "; value = " + value);
			// Only the first return from Unity jumps. Type 4 with this topicId is the same target
			// that buildLaunchBundle encodes, so that case stays on this page and any other target
			// goes to jumpByType.
			if (isFirst) {
				if (type != 4 || value != topicId) {
					JumpUtil.jumpByType(this, type, value);
				}
			}
		}
	}

	/**
	 * Prefixes the brief with spaces whose total width covers the icon. Example: a space 10 px
	 * wide and an icon 95 px wide give num 9.5; the loop runs for i 0 to 9, adding 10 spaces after
	 * the first one, 11 in all. A null brief returns null.
	 */
	private String buildTopicBrief(String topicBrief) {
		String result = null;
		if (topicBrief != null) {
			float textWidth = topicBriefView.getPaint().measureText(" ");
			float num = 0.0f;

			// The width is 0 until the icon has been laid out, so that case also uses the fallback
			// width; at density 3 that is 90 px.
			if (topicIconImg != null && topicIconImg.getWidth() > 0) {
				num = topicIconImg.getWidth() / textWidth;
				QLog.debug(TAG, "processTopicBrief mTopicIconImg.getWidth()= "
						+ topicIconImg.getWidth() + " num = " + num
						+ " topicBrief = " + topicBrief);
			} else {
				// 如果topicIconImg为空, 默认空一个30dp的宽度
				float density = getResources().getDisplayMetrics().density;
				float iconWidth = 30 * density;
				num = iconWidth / textWidth;
				QLog.error(TAG, "processTopicBrief null num = " + num
						+ " iconWidth = " + iconWidth + " topicBrief = "
						+ topicBrief);
			}
			StringBuilder builder = new StringBuilder();
			builder.append(" ");
			for (int i = 0; i < num; i++) {
				builder.append(" ");
			}
			builder.append(topicBrief);
			result = builder.toString();
		}
		return result;
	}

	@Override
	public void onApnConnected(APN connected) {
		QLog.debug(TAG, "onConnected");
		// 断网重新连上网络时, 重新加载video topic信息
		if (presenter != null
				&& (topicInfo == null || adapter.getCount() == 0)) {
			presenter.loadTopic();
			presenter.refreshTopic();
		}
	}

	@Override
	public void onApnDisconnected(APN disconnected) {
		QLog.debug(TAG, "onDisconnected = " + disconnected);
	}

	@Override
	public void onApnSwitched(APN oldNetwork, APN newNetwork) {
		QLog.debug(TAG, "onConnectivityChanged apn1 = " + oldNetwork + " apn2 = "
				+ newNetwork);
	}

	@Override
	protected boolean shouldJumpDirectly() {
		return true;
	}
	
	@Override
	protected Bundle buildLaunchBundle() {
		Bundle bundle = new Bundle();
		String entrancePara = EntranceUnityPataUtil.getInstance()
				.buildEntrancePara(0,4, topicId);
		bundle.putString("entrance_unity_para", entrancePara);
		return bundle;
	}
	
	/**
	 * Reports each attached child that maps to a video.
	 */
	public void reportExposure() {
		if (recyclerView != null && adapter != null && adapter.getCount() > 0) {
			RecyclerView entranceView = recyclerView.getRecyclerView();
			for (int i = 0; i < entranceView.getChildCount(); i++) {
				View child = entranceView.getChildAt(i);
				// Subtracting the header count turns an adapter position into a data index. With
				// one header, the header's position 0 becomes -1 and is skipped; position 3
				// becomes item 2. Indexes at or past getCount are the footer views.
				int position = entranceView.getChildAdapterPosition(child)
						- adapter.getHeaderCount();
				// 所有可见的view都已经遍历完
				if (position >= adapter.getCount()) {
					break;
				}
				if (position < 0) {
					continue;
				}
				// 上报点播页曝光
				VideoInfo info = adapter.getItem(position);
				if (info != null) {
					QLog.debug("BeaconActionUtil", "exposure " + info.getSName());
					BeaconActionUtil
							.videoExposure(info.getIId());
				}
			}
		}
	}
}
