/*
 * Shows a swipeable set of images from the intent's URL list, one ImageDetailFragment per page,
 * and titles the toolbar with the matching picture's name from an optional ScenerySpotDetail. A VR
 * button checks for a connection and then calls launchVr, whose parameters come from
 * buildLaunchBundle and point at the picture under the current page. getPictureIndex translates
 * page indexes to picture indexes for both the title and the VR launch. When control returns from
 * Unity through onBackToAndroid, the activity may jump straight to other content named in the
 * returning intent.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.protocol.qjce.SSPicture;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.ui.view.HackyViewPager;
import com.tencent.qvrplay.ui.view.ImageDetailFragment;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.ArrayList;

public class ImagePagerActivity extends VREntranceActivity {

    /**
     * Key under which onSaveInstanceState stores the current page; onCreate prefers the saved page
     * over the intent's index.
     */
    private static final String STATE_POSITION_KEY = "STATE_POSITION";
    private static final String TAG = "ImagePagerActivity";

    /**
     * The detail's id, or -1 when no detail was passed. It is used in reports and to recognise a
     * return to this same scene.
     */
    private int panoramaId;

    private int pagerPosition;

    private Button vrButton;

    private HackyViewPager pager;

    private ScenerySpotDetail spotDetail;

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_PANORAMA_DETAIL = "panorama_detail_info";

    private String currentTitle;

    private int splashType = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // 初始化参数
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, -1);

        // urls may be null, in which case the adapter reports no pages.
        Bundle urlData = getIntent().getExtras();
        ArrayList<String> urls = urlData.getStringArrayList(EXTRA_IMAGE_URLS);

        spotDetail = (ScenerySpotDetail) urlData.getSerializable(EXTRA_PANORAMA_DETAIL);
        if (spotDetail != null) {
            panoramaId = spotDetail.getIId();
        } else {
            panoramaId = -1;
        }
        QLog.debug(TAG, "ImagePagerActivity onCreate pagerPosition = " + pagerPosition + " urls = " + urls + " mScenerySpotDetail = " + spotDetail);

        // 填充数据
        pager = (HackyViewPager) findViewById(R.id.preview_viewpager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        pager.setAdapter(adapter);
        // Each page change retitles the toolbar with that page's picture name, which may be null.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentTitle = getPictureName(i);
                setToolbarTitle(currentTitle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 进入VR服务按钮
        vrButton = (Button) findViewById(R.id.btn_vr_play_mode);
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QLog.debug(TAG, "ImagePagerActivity mVRButton onClick");
                BeaconActionUtil.sceneryPictureVrButton(panoramaId);

                // Called before the network check, so it runs even when no launch follows.
                setWayToVr(4);

                // Only with a connection is the click reported and VR launched; otherwise
                // checkPanoramaNetwork has already shown a toast.
                if (checkPanoramaNetwork()) {
                    // 上报vr点击埋点
                    UserEventReportEngine.init().reportEvent(7, panoramaId);
                    // 跳转到 unity
                    ImagePagerActivity.this.launchVr();
                }
            }
        });

        // A page saved by an earlier instance takes precedence over the intent's
        // EXTRA_IMAGE_INDEX.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
        }
        pager.setCurrentItem(pagerPosition);
        currentTitle = getPictureName(pagerPosition);
        setToolbarTitle(currentTitle);

        // 上报exposure
        BeaconActionUtil.panoramaLargeExposure(panoramaId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION_KEY, pager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter builds pages on demand, each from the URL at its position.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> urls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(urls.get(position));
        }

    }

    /**
     * 获得对应图片的名字
     *
     * @param picIndex 图片序号
     * @return 图片名字
     */
    private String getPictureName(int picIndex) {
        // Returns null when there is no detail, no picture list or a null entry; otherwise the
        // name of the picture that getPictureIndex maps the page to.
        if (spotDetail == null) {
            return null;
        }

        ArrayList<SSPicture> pictures = spotDetail.getVPictures();
        if (pictures != null) {
            SSPicture picture = pictures.get(getPictureIndex(picIndex));
            if (picture != null) {
                return picture.getSName();
            }
        }

        return null;
    }

    /**
     * The pages hold only the pictures that have a preview URL, so a page maps to the index of its
     * picture in the detail's full list.
     */
    private int getPictureIndex(int pageIndex) {
        ArrayList<SSPicture> pictures = spotDetail == null ? null : spotDetail.getVPictures();
        // For pictures [A with URL, B without, C with], page 1 skips B and returns 2. A page with
        // no match, such as 5, is returned unchanged, as is any page when there is no list.
        for (int i = 0, shown = -1; pictures != null && i < pictures.size(); i++) {
            if (pictures.get(i).getSPreviewPicUrl() != null && ++shown == pageIndex) {
                return i;
            }
        }
        return pageIndex;
    }

    /**
     * 处理跳转页面所需参数
     */
    @Override
    protected Bundle buildLaunchBundle() {
        Bundle bundle = new Bundle();
        // The current page's picture goes both into the VR parameter string and as
        // "panorama_index", so VR opens at the picture being viewed.
        int pictureIndex = getPictureIndex(pager.getCurrentItem());
        bundle.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(2, -1, pictureIndex));
        bundle.putInt("panorama_index", pictureIndex);
        //跳转vr时是否直接播放
        bundle.putBoolean("video_direct", true);

        // The detail travels along only when one was passed in.
        if (spotDetail != null) {
            bundle.putSerializable(EXTRA_PANORAMA_DETAIL, spotDetail);
        }

        QLog.debug(TAG, "getActivityArguments splashType = " + splashType + " mPanoramaId = " + panoramaId + " INDEX = " + pager.getCurrentItem() + " mScenerySpotDetail = " + spotDetail);

        return bundle;
    }

    // 从unity回Android时候，这个方法被回调
    @Override
    protected void onBackToAndroid(Intent newIntent) {
        super.onBackToAndroid(newIntent);

        // Nothing further happens unless shouldJumpDirectly allows it.
        if (!shouldJumpDirectly()) {
            return;
        }

        boolean isFirst = newIntent.getBooleanExtra("first_from_unity_to_android", false);
        int type = newIntent.getIntExtra("activity_type", -1);
        int value = newIntent.getIntExtra("activity_value", -1);
        QLog.debug(TAG, " onBack2Android isFirst = " + isFirst + "; type = " + type + "; value = " + value);
        // 如果是刚从Unity回到Android时、且不是回到当前场景就直接跳转到指定内容
        if (isFirst && !(type == 7 && value == panoramaId)) {
            // Type 7 with a value equal to panoramaId is skipped as a return to this scene. Type 7
            // with another id, or any other type, jumps, but only when isFirst is true.
            JumpUtil.jumpByType(this, type, value);
        }
    }

    /**
     * Returns true when connected; otherwise shows a toast and returns false. The network type is
     * only logged.
     */
    private boolean checkPanoramaNetwork() {
        QLog.debug(TAG, "checkPanoramaNetwork networkApn is " + SystemUtils.getNetworkType(this));
        boolean checkPass = false;
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.panorama_no_network_notice, Toast.LENGTH_SHORT).show();
        } else {
            checkPass = true;
        }
        return checkPass;
    }
}
