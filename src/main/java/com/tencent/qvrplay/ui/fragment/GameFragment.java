/*
 * Builds the game tab strip from navigation categories and hands page loads to the child
 * fragments. lazyFetchData asks NaviDataManager for navigation. onNaviCategoriesLoaded turns the
 * categories into index-aligned titles and categoryIds, then rebuilds the ViewPager on the main
 * thread: a GameRecommendFragment first, then one GameClassificationFragment for each further
 * category, all sharing one data manager. A page-change listener tracks three flags and calls
 * markScrollFinish on a child once scrolling settles. Reconnects, the retry button and event 1060
 * refresh the current page, re-request navigation or jump to a category.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.manager.GameClassificationDataManager;
import com.tencent.qvrplay.model.manager.NaviDataManager;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.callback.NaviDataCallback;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.ui.adapter.ContentPagerAdapter;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameFragment extends BaseFragment implements NetworkMonitor.ConnectivityChangeListener, NaviDataCallback {
    private static final String TAG = "GameFragment";

    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;

    private List<Fragment> fragments;
    private ContentPagerAdapter pagerAdapter;

    /**
     * initErrorContainer attaches this fragment as the manager's callback, so results arrive in
     * onNaviCategoriesLoaded.
     */
    private NaviDataManager naviDataManager = new NaviDataManager();    //navi数据管理器
    /**
     * The same instance is passed to every GameClassificationFragment built in createFragments.
     */
    private GameClassificationDataManager classificationDataManager = new GameClassificationDataManager();   //游戏分类数据管理器

    /**
     * The page listener sets these three flags, and refreshFragmentAt clears all three together
     * only when it fires.
     */
    private boolean scrollStateChanged;  //滑动状态是否改变
    private boolean scrollFinished;       //是否滑动完成
    private boolean pageChanged;        //是否页面改变

    private String[] titles;   //种类标题数组
    /**
     * Index i matches titles[i] and pager page i.
     */
    private ArrayList<Integer> categoryIds; //种类标题对应的ID



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        super.initErrorContainer(baseView);
        naviDataManager.attachView(this);
        tabLayout = (TabLayout) baseView.findViewById(R.id.game_tablayout);
        appBarLayout = (AppBarLayout) baseView.findViewById(R.id.game_appbarlayout);
        viewPager = (ViewPager) baseView.findViewById(R.id.game_viewpager);
        coordinatorLayout = (CoordinatorLayout) baseView.findViewById(R.id.game_coordinatorlayout);

    }

    @Override
    protected void lazyFetchDataIfPrepared() {
        super.lazyFetchDataIfPrepared();
        // The toast needs the base to have marked the view prepared, while the error layout below
        // only needs errorContainer to exist.
        if(!SystemUtils.isNetworkConnected() && this.viewPrepared){
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
        if(null != errorContainer){
            if(!SystemUtils.isNetworkConnected()){
                showErrorLayout(R.layout.view_error);//如果没有网络显示联网界面
                Log.d(TAG, "setErrorView");
            }
        }

    }

    @Override
    protected void lazyFetchData() {
        if (null != naviDataManager){
            // Re-requests navigation; the answer arrives in onNaviCategoriesLoaded, which rebuilds
            // the pager.
            naviDataManager.refreshNavigation(2);
        }
    }

    @Override
    protected void initViews() {
        // The retry button lives in the error view, so it is wired only if that view exists at
        // this point. A click re-runs the network check and the lazy fetch.
        if (null != getErrorView()) {
            Button retryBtn = (Button) getErrorView().findViewById(R.id.error_update_btn);
            if (null != retryBtn) {
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击重试按钮
                        lazyFetchDataIfPrepared();
                    }
                });
            }
        }

    }

    /**
     * 设置ViewPager和TabLayout
     */
    private void setupViewPager(){
        // Can run again on each successful navi load. Old tabs are cleared, and the fragment list
        // and adapter are replaced, and earlier page-change listeners are removed.
        tabLayout.removeAllTabs();
        viewPager.clearOnPageChangeListeners();
        fragments = createFragments(titles, categoryIds);
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so neighbours keep their loaded
        // state while the user swipes.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // These callbacks record what happened during a swipe, so refreshFragmentAt can tell when
        // a page has settled.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on position; any other value means
                // a swipe is in progress.
                if (positionOffset == 0) {
                    scrollFinished = true;
                    refreshFragmentAt(position);
                } else {
                    scrollFinished = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                pageChanged = true;
                // This usually arrives mid-swipe, while scrollFinished is false, so the refresh
                // waits for the later zero-offset onPageScrolled.
                refreshFragmentAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollStateChanged = true;
            }
        });
    }

    /**
     * Fires when the pager settles after a page change, or settles with no page change and no
     * scroll-state change at all. Trace a swipe from 0 to 1: the state change sets
     * scrollStateChanged, and onPageSelected(1) sets pageChanged while scrollFinished is false.
     * onPageScrolled(1, 0) then sets scrollFinished, and the first clause fires. A swipe that
     * springs back leaves pageChanged false and scrollStateChanged true, so nothing fires.
     */
    private void refreshFragmentAt(int position) {
        QLog.debug(TAG, "checkAndRefreshData mIsScrolledFinish = " + scrollFinished + " mIsPageChanged = " + pageChanged + " mIsScrollStateChanged = " + scrollStateChanged);

        if ((scrollFinished && pageChanged) || (scrollFinished && !pageChanged && !scrollStateChanged)) {
            QLog.info(TAG, "checkAndRefreshData position = " + position);

            // All three flags are reset together, so the next page needs a fresh settle before it
            // is refreshed.
            pageChanged = false;
            scrollFinished = false;
            scrollStateChanged = false;
            // Skips the call when there is no fragment list yet, or when position is beyond it.
            if (null != fragments && fragments.size() > position) {
                Fragment fragment = fragments.get(position);
                if (fragment instanceof GameClassificationFragment) {
                    ((GameClassificationFragment) fragment).markScrollFinish();

                }
                if (fragment instanceof GameRecommendFragment) {
                    ((GameRecommendFragment) fragment).markScrollFinish();
                }

            }
        }
    }

    private List<Fragment> createFragments(String titles[], ArrayList<Integer> categoryIds){
        QLog.info(TAG, "initFragments titles: " + titles);

        List<Fragment> fragList = new ArrayList<>();

        // Page 0 is always the recommend page, whatever titles[0] is. Category pages start at
        // index 1, so page i keeps titles[i] and categoryIds.get(i). Example: three titles give a
        // recommend page plus classification pages for titles[1] and titles[2].
        fragList.add(new GameRecommendFragment());

        for(int i = 1; i < titles.length; ++i) {
            fragList.add(new GameClassificationFragment(titles[i], categoryIds.get(i), classificationDataManager));
        }
        return fragList;
    }

    /**
     * navi分类数据加载
     * @param error 获取数据错误的错误码
     * @param categories 获取到的navi分类数据
     */
    @Override
    public void onNaviCategoriesLoaded(int error, ArrayList<CategoryInfo> categories) {
        // On an error code, or on a null or empty list, titles, categoryIds and the pager keep
        // their previous values.
        if(error != 0){
            QLog.error(TAG, "onNaviDataLoadedFinished errorCode: " + error);
        }else{
            QLog.info(TAG, "onNavigationLoadedFinished error: " + error + " categoryInfos = " + categories);
            if (null != categories && !categories.isEmpty()) {
                // A null CategoryInfo is skipped, so titles and ids stay aligned by index.
                List<String> titleList = new ArrayList<>();
                categoryIds = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    CategoryInfo categoryInfo = categories.get(i);
                    if (null != categoryInfo) {
                        titleList.add(categoryInfo.sName);
                        categoryIds.add(categoryInfo.iId);

                    }

                }
                // titles and categoryIds are replaced here, before the posted Runnable reads them.
                titles = titleList.toArray(new String[titleList.size()]);

                // The rebuild goes through the main handler, so views are changed on the main
                // thread whichever thread delivered this callback.
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideErrorView();
                        Log.d(TAG, "hideErrorView");
                        setupViewPager();
                        // The fragment is marked as fetched only after a successful rebuild.
                        setDataFetched(true);
                    }
                });
            }

        }
    }

    /**
     * navi子分类数据加载
     */
    @Override
    public void onNaviSubCategoriesLoaded(int error, ArrayList<CategoryInfo> categories){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here is paired with an unregistration in onDestroy, and the pairs must
        // stay balanced.
        EventBus.getDefault().register(this);
        //注册网络监听
        SystemEventManager.getInstance().addNetworkListener(this);


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        SystemEventManager.getInstance().removeNetworkListener(this);
        super.onDestroy();
    }

    @Subscribe
    public void handleEvent(EventDispatcher dispatcher) {
        QLog.debug(TAG, "event = " + dispatcher.getEventCode());
        switch (dispatcher.getEventCode()) {
            case 1060: {
                int id = dispatcher.getArg1();
                // arg1 is looked up as a category id, and its index is the pager page, because
                // categoryIds and the pages share indices. An unknown id, or no categories loaded
                // yet, gives -1 and leaves the page unchanged.
                int index = null != categoryIds ? categoryIds.indexOf(id) : -1;
                if (index >= 0) {
                    // Passing false switches pages without the slide animation.
                    viewPager.setCurrentItem(index, false);
                }
                break;

            }

        }
    }

    /**
     * 网络连接成功
     */
    @Override
    public void onApnConnected(APN apn) {
        QLog.info(TAG, "onConnected");
        // Reloads only when this fragment is visible to the user; hidden instances ignore
        // reconnects.
        if (getUserVisibleHint()) {
            requestData();
        }
    }

    /**
     * 网络连接不成功
     */
    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    /**
     * 网络连接发生改变
     */
    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
    }

    /**
     * Refreshes the page shown now if the pager has pages; otherwise it falls back to
     * re-requesting navigation, which rebuilds everything. The child's refreshData is called
     * directly, which bypasses its fetch-and-scroll gate.
     */
    public void requestData() {
        if (null != viewPager && viewPager.getChildCount() > 0) {
            QLog.info(TAG, "requestData mViewPager count = " + viewPager.getChildCount());
            int currentPage = viewPager.getCurrentItem();
            // A current page outside the list, or no list at all, also falls back to a navigation
            // request.
            if (null != fragments && currentPage < fragments.size()) {
                QLog.info(TAG, "requestData mFragments.size() = " + fragments.size() + " currentPage = " + currentPage);
                Fragment fragment = fragments.get(currentPage);
                if (fragment instanceof GameRecommendFragment) {
                    ((GameRecommendFragment) fragment).refreshData();
                } else if(fragment instanceof GameClassificationFragment){
                    ((GameClassificationFragment) fragment).refreshData();
                }
            } else {
                QLog.error(TAG, "requestData mFragments == null ");
                lazyFetchData();
            }

        } else {
            lazyFetchData();
        }

    }


}
