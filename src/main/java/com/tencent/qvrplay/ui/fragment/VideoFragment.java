/*
 * The main video screen: a TabLayout over a ViewPager whose pages are built from navigation
 * categories that NaviDataManager loads. lazyFetchData requests the navigation data.
 * onNaviSubCategoriesLoaded fills categoryInfos, categoryNames and categoryIds, which stay aligned
 * by index, and posts refreshContent to the main thread to rebuild the pages and tabs. Page-change
 * listeners use three flags to call markScrollFinish on a child page once scrolling settles.
 * Network reconnects, EventBus events, resume and visibility changes are routed to the current
 * child page. onCreate registers with EventBus and the network monitor, and onDestroy removes both
 * registrations.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.NaviDataManager;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.PanoramaClassificationDataManager;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.model.manager.VideoClassificationDataManager;
import com.tencent.qvrplay.presenter.module.callback.NaviDataCallback;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.ui.activity.MainActivity;
import com.tencent.qvrplay.ui.adapter.ContentPagerAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoFragment extends BaseFragment implements NetworkMonitor.ConnectivityChangeListener, NaviDataCallback {


    private static final String TAG = "VideoFragment";
    private static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Compared part by part, numerically, in isNeedShowPanoramaNew.
     */
    private static final String CRITICAL_VERSION = "1.4.0.0000";
    private Button floatingButton;

    private ArrayList<CategoryInfo> categoryInfos;

    /**
     * Returns -1 before the views exist; otherwise it reads categoryIds at the pager's position,
     * so categories must have been loaded first.
     */
    public int getCurrentCategoryId() {
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            return categoryIds.get(position);
        } else {
            return -1;
        }
    }


    /**
     * An empty CategoryInfo stands in for "no pager yet", so callers get an object rather than
     * null.
     */
    public CategoryInfo getCurrentCategoryInfo(){
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            return categoryInfos.get(position);
        } else {
            return new CategoryInfo();
        }
    }
    /**
     * 得到Header的高度
     */
    public int getHeaderHeight() {
        // Reports 0 until initErrorContainer has found the app bar.
        if (appBarLayout == null) {
            return 0;
        } else {
            return appBarLayout.getHeight();
        }
    }


    public void selectCategory(int categoryId) {
        if (viewPager != null && categoryIds != null) {
            // indexOf returns -1 when the id is not among the loaded categories.
            viewPager.setCurrentItem(categoryIds.indexOf(categoryId));
        }
    }

    /**
     * Type 1 matches on the category's iId, and any other type matches on eType. The loop never
     * breaks, so the last match wins: with eType 5 at indexes 2 and 4, the pager ends on 4.
     */
    public void selectCategoryByType(int type, int typeId){
        if (viewPager != null && categoryInfos != null) {
            for (int i = 0; i < categoryInfos.size(); i++) {
                if (type == 1){
                    if (categoryInfos.get(i).iId == typeId){
                        viewPager.setCurrentItem(i);
                    }
                }else if (categoryInfos.get(i).getEType() == type) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    public boolean isFirstPageSelected() {
        // Page 0 is always the VideoRecommendFragment that createFragments puts first.
        return (viewPager != null && viewPager.getCurrentItem() == 0);
    }

    @Override
    public void onApnConnected(APN currentNetworkApn) {
        QLog.debug(TAG, "onConnected = " + currentNetworkApn);

        // 是否可见
        if (getUserVisibleHint()) {
            requestVideoData();
        }
    }

    @Override
    public void onApnDisconnected(APN currentNetworkApn) {
        QLog.debug(TAG, "onDisconnected = " + currentNetworkApn);
    }

    @Override
    public void onApnSwitched(APN currentNetworkApn, APN previousNetworkApn) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + currentNetworkApn + " apn2 = " + previousNetworkApn);
    }


    /**
     * 内容ViewPager
     */
    private ViewPager viewPager;
    /**
     * 内容适配器
     */
    private ContentPagerAdapter pagerAdapter;
    /**
     * 顶部TabLayout
     */
    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;
    private String[] categoryNames;
    private ArrayList<Integer> categoryIds;
    private List<Fragment> fragments;
    private VideoClassificationDataManager videoManager = new VideoClassificationDataManager();
    private NaviDataManager naviDataManager;
    private PanoramaClassificationDataManager panoramaManager = new PanoramaClassificationDataManager();


    /**
     * These three flags are set by the pager listeners, read by checkAndRefreshData and cleared by
     * acquireData.
     */
    private boolean isPageChanged;
    private boolean isScrollFinished;
    private boolean isScrollStateChanged;
    private MainActivity mainActivity;

    /**
     * Index of the last page whose category has eType 5, or -1 when there is none; createFragments
     * sets it and refreshContent uses it for the tab badge.
     */
    private int newTabIndex = -1;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initErrorContainer(View view) {
        super.initErrorContainer(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbarlayout);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorlayout);
        naviDataManager = new NaviDataManager();
        // Attaching registers this fragment as the NaviDataCallback, so the onNavi... methods
        // below receive the results.
        naviDataManager.attachView(this);

        // The cast requires the host to be MainActivity; the floating button's click handler uses
        // this reference.
        mainActivity = ((MainActivity)context);
        floatingButton = (Button) view.findViewById(R.id.btn_floating);
    }

    @Override
    protected void lazyFetchDataIfPrepared() {
        super.lazyFetchDataIfPrepared();
        // The toast needs the view to be prepared. The error layout needs only an error container
        // and no network.
        if (!SystemUtils.isNetworkConnected() && viewPrepared) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }

        if (errorContainer != null && !SystemUtils.isNetworkConnected()) {
            Log.d(TAG, "No Network");
            showErrorLayout(R.layout.view_error);
            Log.d(TAG, "setErrorView");
        }
    }



    @Override
    protected void lazyFetchData() {
        if (naviDataManager != null){
            naviDataManager.refreshNavigation(1);
        }

    }

    @Override
    protected void initViews() {
        // 网络失败后点击按钮刷新
        // 设置错误界面刷新按钮点击事件
        if (getErrorView() != null) {
            Button updateBtn = (Button) getErrorView().findViewById(R.id.error_update_btn);
            if (updateBtn != null) {
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs the same offline check and lazy fetch as the first attempt.
                        lazyFetchDataIfPrepared();
                    }
                });
            }
        }

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is opened first, then VR is launched.
                mainActivity.openCategory(1);
                mainActivity.launchVr();
            }
        });
    }

    /**
     * 刷新Content
     */
    private void refreshContent() {
        // Old tabs are removed before the adapter is replaced, so setupWithViewPager rebuilds them
        // from the new page titles.
        tabLayout.removeAllTabs();
        // Pages come from the field categoryInfos, which onNaviSubCategoriesLoaded has already
        // filled with null entries removed.
        fragments = createFragments(categoryInfos);
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), fragments, categoryNames);
        viewPager.setAdapter(pagerAdapter);
        // Two pages on each side of the current one are kept alive, so close tabs are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(2);
        // Listeners from an earlier refresh are dropped, so each rebuild leaves only the listeners
        // added below.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);

        boolean isClick = SharedPreferencesHelper.isPanoramaTabNew(context);
        boolean isNeedShowPanoramaNew = isNeedShowPanoramaNew();


        QLog.debug(TAG,"refreshContent isNeedShowPanoramaNew  = "+isNeedShowPanoramaNew
                +" mNewTabIndex = "+newTabIndex
                +" isNewTabClicked = "+isClick);

        // The badge appears only if it has never been dismissed, a panorama tab exists, and the
        // version check passes.
        if (!isClick && newTabIndex != -1 && isNeedShowPanoramaNew) {
            View customView = LayoutInflater.from(context).inflate(R.layout.tab_custom_view, null);
            TextView textView = (TextView) customView.findViewById(R.id.textview);
            textView.setText(categoryNames[newTabIndex]);
            TabLayout.Tab panoramaTabAt = tabLayout.getTabAt(newTabIndex);
            if (panoramaTabAt != null) {
                panoramaTabAt.setCustomView(customView);
            }
        }


        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on a page, so a settle counts as a
                // finished scroll and may trigger loading.
                if (positionOffset == 0) {
                    isScrollFinished = true;
                    checkAndRefreshData(position);
                    showFloatingButton();
                } else {
                    isScrollFinished = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                isPageChanged = true;
                checkAndRefreshData(position);

                TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                // Only the badge tab has a custom view, so selecting it removes the badge and
                // saves the dismissal, which keeps it from coming back.
                if (tabAt != null && tabAt.getCustomView()!=null ) {
                    QLog.debug(TAG,"refreshContent setCustomView null position = "+position);
                    tabAt.setCustomView(null);
                    SharedPreferencesHelper.setPanoramaTabNew(context,true);
                }


                CategoryInfo categoryInfo = categoryInfos.get(position);
                // eType 5 is also the type that createFragments turns into a
                // PanoramaClassificationFragment.
                if (categoryInfo.getEType() == 5) {
                    BeaconActionUtil.sceneryCategoryExposure();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isScrollStateChanged = true;
            }
        });
    }

    private void showFloatingButton() {
        // The fade-in runs only when the button is GONE, so repeated settles do not restart it.
        if (floatingButton.getVisibility() == View.GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            floatingButton.startAnimation(alphaAnimation);
            alphaAnimation.setFillAfter(false);
            alphaAnimation.setDuration(200);
            floatingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading starts on the first settled scroll after a page selection. It also starts on a
     * settle with neither a selection nor a scroll-state change, meaning the pager came to rest
     * without any scrolling.
     */
    private void checkAndRefreshData(final int position) {
        QLog.debug(TAG, "checkAndRefreshData mIsScrolledFinish = " + isScrollFinished + " mIsPageChanged = " + isPageChanged + " mIsScrollStateChanged = " + isScrollStateChanged);
        if (isScrollFinished && isPageChanged) {
            acquireData(position);
        } else if (isScrollFinished && !isPageChanged && !isScrollStateChanged) {
            acquireData(position);
        }
    }

    private void acquireData(final int position) {
        QLog.info(TAG, "checkAndRefreshData position = " + position);
        // All three flags are cleared, so the next load needs new pager events.
        isPageChanged = false;
        isScrollFinished = false;
        isScrollStateChanged = false;
        // The size check guards against a position beyond the current page list.
        if (fragments != null && fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof VideoClassificationFragment) {
                ((VideoClassificationFragment) fragment).markScrollFinish();
            }
            if (fragment instanceof VideoRecommendFragment) {
                ((VideoRecommendFragment)fragment).markScrollFinish();
            }
            if (fragment instanceof PanoramaClassificationFragment) {
                ((PanoramaClassificationFragment)fragment).markScrollFinish();
            }
        }
    }

    /**
     * Page 0 is always the recommend page, so categoryNames[0] and categoryIds.get(0) are never
     * read.
     */
    private List<Fragment> createFragmentsFromNames(String[] categoryNames, ArrayList<Integer> categoryIds) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VideoRecommendFragment());
        for (int i = 1; i < categoryNames.length; i++) {
            fragments.add(new VideoClassificationFragment(categoryNames[i], categoryIds.get(i), videoManager));
        }
        return fragments;
    }

    private List<Fragment> createFragments(ArrayList<CategoryInfo> categoryInfos) {
        List<Fragment> categoryFragments = new ArrayList<>();
        // Reset on each rebuild; if several categories have eType 5, the last one's index is kept.
        newTabIndex = -1;
        categoryFragments.add(new VideoRecommendFragment());
        // Starting at 1 means index 0 always becomes the recommend page, whatever the first
        // category is.
        for (int i = 1; i < categoryInfos.size(); i++) {
            CategoryInfo categoryInfo = categoryInfos.get(i);
            QLog.debug(TAG,"initFragments categoryInfo = "+ categoryInfo);
            if (categoryInfo != null) {
                if (categoryInfo.getEType() == 5) {

                    categoryFragments.add(new PanoramaClassificationFragment(categoryInfo.getSName(), categoryInfo.getIId(), panoramaManager));
                    newTabIndex = i;
                } else {
                    categoryFragments.add(new VideoClassificationFragment(categoryInfo.getSName(), categoryInfo.getIId(), videoManager));
                }
            }
        }
        return categoryFragments;
    }

    @Override
    public void onNaviCategoriesLoaded(int error, ArrayList<CategoryInfo> categoryInfos) {

    }

    @Override
    public void onNaviSubCategoriesLoaded(int error, ArrayList<CategoryInfo> categoryInfos) {
        // Any non-zero error leaves the current tabs and pages as they are.
        if (error != 0) {
            QLog.error(TAG, "onNaviDataLoadedFinished errorCode: " + error);
            return;
        }
        QLog.info(TAG, "onNavigationLoadedFinished error: " + error + " categoryInfos = "+categoryInfos);
        if (categoryInfos != null) {
            // A null CategoryInfo is skipped, so names, ids, infos and pages stay aligned by index.
            categoryInfos = new ArrayList<>(categoryInfos);
            categoryInfos.removeAll(Collections.singleton(null));
        }
        // A list that is null or empty after nulls are stripped leaves the existing tabs
        // unchanged.
        if (categoryInfos != null && !categoryInfos.isEmpty()) {
            categoryNames = new String[categoryInfos.size()];
            categoryIds = new ArrayList<>();

            // The field list is reused and refilled, so the parameter's contents replace the
            // previous categories without changing the field's reference.
            if (this.categoryInfos == null) {
                this.categoryInfos = new ArrayList<>();
            }
            this.categoryInfos.clear();
            this.categoryInfos.addAll(categoryInfos);

            for (int i = 0; i < categoryInfos.size(); i++) {
                CategoryInfo categoryInfo = categoryInfos.get(i);
                if (categoryInfo != null) {
                    categoryNames[i] = categoryInfo.sName;
                    categoryIds.add(categoryInfo.iId);
                }
            }




            // The rebuild is posted to the main handler, so the view changes run on the main
            // thread whatever thread delivered the callback.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideErrorView();
                    Log.d(TAG, "hideErrorView");
                    refreshContent();
                    // The fragment is marked as fetched only after the content has been rebuilt.
                    setDataFetched(true);
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister and removeNetworkListener calls in onDestroy.
        EventBus.getDefault().register(this);
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragments is non-null only after refreshContent has run, by which point the pager has
        // been found and given an adapter.
        if (fragments != null && fragments.size() > viewPager.getCurrentItem()) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof VideoClassificationFragment) {
                ((VideoClassificationFragment)fragment).reloadView();
            } else if(fragment instanceof VideoRecommendFragment) {
                ((VideoRecommendFragment)fragment).onUserVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The same routing as onResume, run when the tab becomes visible; a panorama page takes no
        // action here.
        if (isVisibleToUser && (fragments != null) && (fragments.size() > viewPager.getCurrentItem())) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof VideoClassificationFragment) {
                ((VideoClassificationFragment)fragment).reloadView();
            } else if (fragment instanceof VideoRecommendFragment) {
                ((VideoRecommendFragment)fragment).onUserVisible();
            } else if (fragment instanceof PanoramaClassificationFragment){
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events and network callbacks from reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        SystemEventManager.getInstance().removeNetworkListener(this);
        super.onDestroy();
    }

    @Subscribe
    public void handleEvent(EventDispatcher eventDispatcher) {

        QLog.debug(TAG,"event = "+eventDispatcher.getEventCode());
        switch (eventDispatcher.getEventCode()) {
            case 1060:
                int categoryId = eventDispatcher.getArg1();
                // Jumps without animation to the tab whose id is in arg1; an id not among the
                // loaded categories, such as a game category's, leaves the tab unchanged.
                int index = null != categoryIds ? categoryIds.indexOf(categoryId) : -1;
                if (index >= 0) {
                    viewPager.setCurrentItem(index, false);
                }
                break;
        }
    }

    /**
     * Refreshes the current child page when pages exist. If the pager has no children or the page
     * list is missing, it falls back to reloading the navigation.
     */
    public void requestVideoData() {
        if (viewPager != null && viewPager.getChildCount() > 0) {
            QLog.info(TAG, "requestVideoData mViewPager count = " + viewPager.getChildCount());
            int currentPage = viewPager.getCurrentItem();

            if (fragments != null && currentPage < fragments.size()) {
                QLog.info(TAG, "requestVideoData mFragments.size() = " + fragments.size() + " currentPage = " + currentPage);
                Fragment fragment = fragments.get(currentPage);
                if (fragment instanceof VideoRecommendFragment) {
                    ((VideoRecommendFragment) fragment).refreshData();
                } else if (fragment instanceof VideoClassificationFragment) {
                    ((VideoClassificationFragment) fragment).refreshData();
                } else if (fragment instanceof PanoramaClassificationFragment) {
                    ((PanoramaClassificationFragment) fragment).refreshData();
                }
            } else {
                QLog.error(TAG, "requestVideoData mFragments == null ");
                lazyFetchData();
            }
        } else {
            lazyFetchData();
        }

    }

    /**
     * Compares the version name with CRITICAL_VERSION part by part, numerically, over the shorter
     * number of parts. For example, "1.5.0.0001" differs in the second part (5 > 4), so this
     * returns false. "1.4" matches the whole common prefix, so this returns true.
     */
    private boolean isNeedShowPanoramaNew() {
        // isNeed starts as true, and an equal part leaves it true, so a fully matching prefix
        // counts as "show".
        boolean isNeed = true;
        String versionName = SystemUtils.getVersionName(context);
        String[] curVersions = versionName.split("\\.");
        String[] criticalVersions = CRITICAL_VERSION.split("\\.");

        // Only the shorter number of parts is compared, so extra parts on the longer version are
        // ignored.
        final int length = curVersions.length >= criticalVersions.length ? criticalVersions.length : curVersions.length;

        QLog.debug(TAG,"isNeedShowPanoramaNew versionName = "+versionName +" length = "+length);
        for (int i = 0; i < length; i++) {
            QLog.debug(TAG,"isNeedShowPanoramaNew i = "+i + " curVersions = " + curVersions[i]+" criticalVersions[i] = "+criticalVersions[i]);
            int cmp = compareVersionPart(curVersions[i], criticalVersions[i]);
            if (cmp < 0) {
                isNeed = true;
                break;
            } else if (cmp > 0) {
                isNeed = false;
                break;
            }
            isNeed = true;
        }
        return isNeed;
    }

    /**
     * Each part is cut at its first non-digit and stripped of leading zeros. A longer digit string
     * is larger, and equal lengths compare as text, which matches numeric order. For example, "10"
     * against "9" gives 2 - 1 = 1, and "0012" against "0000" compares "12" with "", giving 2. "4b"
     * reduces to "4".
     */
    private static int compareVersionPart(String a, String b) {
        String x = a.replaceFirst("\\D.*$", "").replaceFirst("^0+", "");
        String y = b.replaceFirst("\\D.*$", "").replaceFirst("^0+", "");
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        return x.compareTo(y);
    }
}
