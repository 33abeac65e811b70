/*
 * Shows one brand's header (poster, logo and introduction) above a two-column grid of that brand's
 * videos, and loads more videos through the adapter's more footer. The brand comes from the
 * launching intent, either whole or as an id. The presenter is built in initViews with that id,
 * and showBrandInfo and showBrandVideos take what it delivers. A network listener asks for brand
 * info again on reconnect while data is missing. Each resume reports exposure for the videos on
 * screen, and a return from the VR side may jump onward based on intent extras.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.VideoBrandPresenter;
import com.tencent.qvrplay.presenter.contract.VideoBrandContract;
import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.adapter.VideoBasicAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.ExpandableTextView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.VideoItemDecoration;

import java.util.ArrayList;

/**
 * 视频品牌界面
 *
 */
public class VideoBrandActivity extends VREntranceActivity implements
        NetworkMonitor.ConnectivityChangeListener, VideoBrandContract.View {
    private static final String TAG = "VideoBrandActivity";

    private EasyRecyclerView recyclerView;  //视频列表
    private VideoBrandInfo brandInfo;       //品牌信息

    /**
     * Created in initViews, and can later be replaced through setPresenter or bindPresenter.
     */
    private VideoBrandContract.Presenter presenter;
    private VideoBasicAdapter adapter;

    // 下面4个view是放在列表的头部，所以需要使用headerView把它们包裹起来
    private View headerView;                //头部视图
    private ImageView previewImage;         //预览图
    private ImageView logoImage;            //Logo
    private ExpandableTextView briefText;   // 简介信息


    /**
     * Read only when the presenter is constructed, so a later showBrandInfo does not change the id
     * the presenter was given.
     */
    private int brandId;

    /**
     * Casts the argument and hands it to bindPresenter, which only stores the reference.
     */
    @Override
    public void setPresenter(VideoBrandContract.Presenter presenter) {
        bindPresenter((VideoBrandContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The brand arrives either whole or only by id. With neither extra, brandId is 0. The
        // header is filled right away only when the whole brand is passed.
        brandInfo = (VideoBrandInfo) getIntent().getSerializableExtra("video_brand");
        if (brandInfo == null) {
            brandId = getIntent().getIntExtra("video_brand_id", 0);
        } else {
            brandId = brandInfo.getIId();
        }
        setContentView(R.layout.activity_video_brand);
        initViews();
        // Registered after initViews because onApnConnected uses the presenter and adapter created
        // there. Removed in onDestroy.
        SystemEventManager.getInstance().addNetworkListener(this);
    }


    /**
     * Must run after setContentView, because it looks up the recycler view from that layout.
     */
    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.easy_recycler_view);
        adapter = new VideoBasicAdapter(this);

        // The same header instance is always returned below, so these fields stay bound to what is
        // on screen.
        headerView =
                LayoutInflater.from(VideoBrandActivity.this)
                        .inflate(R.layout.layout_video_brand_header, null);
        previewImage = (ImageView) headerView.findViewById(R.id.video_brand_preview);
        logoImage = (ImageView) headerView.findViewById(R.id.video_brand_logo);
        briefText = (ExpandableTextView) headerView.findViewById(R.id.video_brand_brief);

        // onBindView is empty because the header's child views are filled directly through the
        // fields above, in this method or in showBrandInfo.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });


        // Two videos per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.addItemDecoration(new VideoItemDecoration());

        // Needs brandId, so onCreate must set brandId before calling initViews.
        presenter = new VideoBrandPresenter(this, brandId);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click is reported with the video's id before the detail screen opens for the
                // same item.
                BeaconActionUtil.videoClick(adapter.getItem(position).getIId());
                JumpUtil.startVideoDetail(VideoBrandActivity.this, adapter.getItem(position));
            }
        });

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Both callbacks request brand videos again.
                presenter.loadBrandVideos();
            }

            @Override
            public void onMoreClick() {
                presenter.loadBrandVideos();
            }
        });

        adapter.setNoMore(R.layout.view_nomore);

        // Without a passed brand, the header stays empty until showBrandInfo. The toolbar title is
        // set only here.
        if (brandInfo != null) {
            setToolbarTitle(brandInfo.getSName());
            ImageLoader.load(brandInfo.getSPosterUrl()).placeholder(R.color.icon_place_holder).into(previewImage);
            ImageLoader.load(brandInfo.getSLogoUrl()).placeholder(R.color.icon_place_holder).into(logoImage);
            briefText.setText(brandInfo.getSIntroduce());
        }
    }

    /**
     * This and the other empty view callbacks below change nothing on screen when the presenter
     * reports loading, warnings, errors, messages or a brand name.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showWarning(final String warning) {
    }

    @Override
    public void showError(final String error) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * The argument must not be null, since its getters are called at once. Storing it makes the
     * brandInfo check in onApnConnected pass on later reconnects, and the toolbar title stays as
     * it was.
     */
    @Override
    public void showBrandInfo(VideoBrandInfo brandInfo) {
        QLog.debug(TAG, "brand info loaded \n" + brandInfo);
        this.brandInfo = brandInfo;
        ImageLoader.load(brandInfo.getSPosterUrl()).placeholder(R.color.icon_place_holder).into(previewImage);
        ImageLoader.load(brandInfo.getSLogoUrl()).placeholder(R.color.icon_place_holder).into(logoImage);
        briefText.setText(brandInfo.getSIntroduce());
    }

    @Override
    public void showBrandName(String name) {

    }

    /**
     * Videos are appended, never replaced, so the first page adds to whatever the adapter already
     * holds. stopMore runs only for pages after the first, while a first page leaves the more
     * footer active.
     */
    @Override
    public void showBrandVideos(boolean isFirstPage, ArrayList<VideoInfo> array) {
        adapter.addAll(array);
        if (!isFirstPage) {
            adapter.stopMore();
        }
    }


    @Override
    public void hideLoading() {

    }

    /**
     * Only stores the reference. It does not reload anything, so a newly bound presenter fetches
     * nothing until one of its load methods is called.
     */
    public void bindPresenter(VideoBrandContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Unregistered after super.onDestroy, which matches the registration made at the end of
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemEventManager.getInstance().removeNetworkListener(this);
    }

    @Override
    public void onApnConnected(APN apn) {
        // Only loadBrandInfo is called here. Videos are not requested again on reconnect.
        QLog.debug(TAG, "onConnected");
        // Brand info is fetched again only while it is missing or adapter.getCount() is not positive.
        if (presenter != null && (brandInfo == null || adapter.getCount() <= 0)) {
            //重新拉取数据
            presenter.loadBrandInfo();
        }
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);

    }

    /**
     * Runs on every resume, so coming back to this screen reports the visible videos again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reportExposure();
    }

    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);
        // shouldJumpDirectly is always true here, so the extras are checked on every return. The
        // jump happens only when the first-return flag is true, and type and value default to -1.
        if (shouldJumpDirectly()) {
            // All three extras are read before the check, but type and value are used only when
            // isFirst is true.
            boolean isFirst = intent.getBooleanExtra("first_from_unity_to_android", false);
            int activityType = intent.getIntExtra("activity_type", -1);
            int activityValue = intent.getIntExtra("activity_value", -1);
            QLog.debug("qqqq", " VideoTopicActivity isFirst = " + isFirst + "; type = " + activityType + "; value = " + activityValue);
            if (isFirst) {
                JumpUtil.jumpByType(this, activityType, activityValue);
            }
        }
    }

    @Override
    protected boolean shouldJumpDirectly() {
        return true;
    }

    /**
     * Packs the entrance parameter built from the arguments 0, 0 and -1 under the key
     * entrance_unity_para.
     */
    @Override
    protected Bundle buildLaunchBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(0, 0, -1));
        return bundle;
    }

    //上报当前可见视频的曝光
    public void reportExposure() {
        // Nothing is reported while the adapter holds no videos, or before the views exist.
        if (recyclerView != null && adapter != null && adapter.getCount() > 0) {
            RecyclerView listView = recyclerView.getRecyclerView();
            int childcount = listView.getChildCount();
            for (int i = 0; i < childcount; i++) {
                // Child adapter positions count header rows, so subtracting getHeaderCount turns
                // them into item indices. With one header, child position 1 becomes item 0 and the
                // header itself becomes -1.
                int position = listView.getChildAdapterPosition(listView.getChildAt(i)) - adapter.getHeaderCount();
                // Children before position 0, such as the header, are skipped. The first child at or past
                // adapter.getCount() ends the loop, so later children are not reported.
                if (position < adapter.getCount() && position >= 0) {
                    VideoInfo videoInfo = adapter.getItem(position);
                    // A null item is skipped without ending the loop, so later visible videos are
                    // still reported.
                    if (videoInfo != null) {
                        QLog.debug("BeaconActionUtil", "exposure " + videoInfo.getSName());
                        BeaconActionUtil.videoExposure(videoInfo.getIId());
                    }
                } else if (position >= adapter.getCount()) {
                    break;
                }
            }
        }
    }
}
