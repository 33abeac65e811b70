/*
 * Builds the main screen: a drawer with a user header, a toolbar with search and avatar buttons,
 * and tabs bound to a ViewPager that holds a video page and a game page. getLayout, initView and
 * initListener fill in the RootView hooks, and initListener attaches handlers to views that
 * initView looks up, so it must run after it. Every touch passes through dispatchTouchEvent, which
 * finds the floating button on first use and fades it out or in on vertical drags while the video
 * tab is shown. EventBus delivers account events only while the view is attached, and they refresh
 * the header. The public category methods act on the video fragment only when its tab is current.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.presenter.contract.MainContract;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.ui.activity.MainActivity;
import com.tencent.qvrplay.ui.adapter.ContentPagerAdapter;
import com.tencent.qvrplay.ui.fragment.GameFragment;
import com.tencent.qvrplay.ui.fragment.VideoFragment;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.widget.ShapeImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static android.content.ContentValues.TAG;

public class MainView extends RootView implements MainContract.View {

    /**
     * Page indexes in the ViewPager that match the order in which createFragments adds the
     * fragments, so reordering that list means changing these too.
     */
    private static final int TAB_VIDEO = 0;
    private static final int TAB_GAME = 1;

    /**
     * Holds the floating button's bounds relative to this view. It stays empty until the button is found and
     * is filled once, on the call that first finds it. It is never recomputed, so later moves or
     * resizes of the button are not reflected here.
     */
    public Rect floatingRect = new Rect();

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private ImageButton searchButton;
    private ShapeImageView settingIcon;
    private TextView nicknameView;
    private View headerView;
    private ShapeImageView avatarView;
    private View userView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ContentPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private List<Fragment> fragments;
    private VideoFragment videoFragment;
    private GameFragment gameFragment;
    private Button floatingButton;
    /**
     * Height of the app bar plus the video fragment header, computed once by getYBounds; zero
     * means not measured yet, and then only the button rectangle blocks the fade.
     */
    private int boundsHeight;
    /**
     * Platform minimum move, in pixels, for a drag; a single move step no larger than this never
     * animates the button.
     */
    private int touchSlop;
    private AppBarLayout appBarLayout;
    /**
     * Coordinates of the previous touch event in this view's space; they are updated on down and
     * on every move, so deltaY is measured per event and not from the gesture start.
     */
    private float lastTouchY, lastTouchX;
    /**
     * Set on ACTION_DOWN when the gesture starts in the header area or on the floating button, and
     * it suppresses the fade for the rest of that gesture.
     */
    private boolean touchOnButton;
    private MainActivity mainActivity;

    public MainView(Context context) {
        this(context, null);
    }

    public MainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.activity_main_view, this);
    }

    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawerlayout);
        navigationView = (NavigationView) findViewById(R.id.main_navigationview);
        // The nickname, avatar and user views live in the navigation header, not in this layout,
        // so they are looked up through the first header view.
        headerView = navigationView.getHeaderView(0);
        nicknameView = (TextView) headerView.findViewById(R.id.navi_header_avater_tv);
        avatarView = (ShapeImageView) headerView.findViewById(R.id.navi_header_avater_iv);
        userView = headerView.findViewById(R.id.navi_header_user);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        settingIcon = (ShapeImageView) findViewById(R.id.btn_setting);

        tabTitles = getResources().getStringArray(R.array.tab_main);
        // The view assumes it was inflated with MainActivity as its context; any other context
        // makes this cast throw ClassCastException.
        mainActivity = (MainActivity)context;
        fragments = createFragments();
        pagerAdapter = new ContentPagerAdapter(mainActivity
                .getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Uses the page count as the offscreen limit, so neither tab's page is torn down when
        // switching, and videoFragment keeps answering category queries.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);

        // The toolbar shows no navigation icon; the avatar button opens the drawer instead (see
        // initListener).
        toolbar.setNavigationIcon(null);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event because the button may not exist or be laid out when the view is
        // built; once it is found, later calls do nothing.
        initFloatingButton();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                QLog.debug(TAG, "is this points in invalid rec? " + floatingRect.contains((int) lastTouchX, (int) lastTouchY));
                // Example: with boundsHeight 400, a down at y=300 falls in the header and sets
                // touchOnButton, so that drag never toggles the button; a down at y=600 outside
                // floatingRect clears it.
                if (lastTouchY < getYBounds() || floatingRect.contains((int) lastTouchX, (int) lastTouchY)) {
                    touchOnButton = true;
                } else {
                    touchOnButton = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                float currentX = ev.getX();
                float deltaY = currentY - lastTouchY;
                // Each step is compared with the previous event, so a slow drag of 5 px steps with
                // a slop of 8 never fades the button even if the total distance is large.
                if (isVideoPageSelected() && Math.abs(deltaY) > touchSlop && !touchOnButton) {
                    animateFloatingButton(deltaY);
                }
                lastTouchY = currentY;
                lastTouchX = currentX;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        // The event is always passed on, so the pager, lists and buttons still receive it; this
        // method only watches touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the floating button, wires its click to openCategory(1) and then launchVr, and records
     * its bounds on the same call that first finds it; after that the outer null check skips all
     * of this.
     */
    private void initFloatingButton() {
        if (floatingButton == null) {
            floatingButton = (Button) findViewById(R.id.btn_floating);
            if (floatingButton != null) {
                floatingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.openCategory(1);
                        mainActivity.launchVr();
                    }
                });

            }
            if (floatingButton != null && floatingRect.isEmpty()) {
                int[] outSize = new int[2];
                floatingButton.getLocationOnScreen(outSize);
                int[] selfLocation = new int[2];
                getLocationOnScreen(selfLocation);
                // Turns screen coordinates into this view's local coordinates to match MotionEvent
                // getX/getY. For example, a button at screen (900, 1700) with this view at (0, 75)
                // gives left 900 and top 1625.
                outSize[0] -= selfLocation[0];
                outSize[1] -= selfLocation[1];
                floatingRect.top = outSize[1];
                floatingRect.bottom = outSize[1] + floatingButton.getHeight();
                floatingRect.left = outSize[0];
                floatingRect.right = outSize[0] + floatingButton.getWidth();
            }
        }
    }

    /**
     * A negative deltaY (finger moving up) fades the button out and sets it GONE, and zero or
     * positive fades it in. The visibility checks make further moves in the same direction do
     * nothing.
     */
    private void animateFloatingButton(float deltaY) {
        if (floatingButton == null) {
            QLog.debug(TAG, "view is not ready, return");
            return;
        }
        if (deltaY < 0) {
            //hide button
            if (floatingButton.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                floatingButton.startAnimation(animation);
                // The visibility is set right after the 200 ms fade starts; because fillAfter is
                // false, the end state comes from the visibility and not from the animation's last
                // frame.
                animation.setFillAfter(false);
                animation.setDuration(200);
                floatingButton.setVisibility(GONE);
            }
        } else {
            //show button
            if (floatingButton.getVisibility() == View.GONE) {
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                floatingButton.startAnimation(animation);
                animation.setFillAfter(false);
                animation.setDuration(200);
                floatingButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        // Keeps the tab indicator in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout
                .TabLayoutOnPageChangeListener(tabLayout));

        /**
         * 左侧导航选项点击回调
         */
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                String string = "Click:" + menuItem.getTitleCondensed();
                Log.d(TAG, "navigationSelected=" + string);
                switch (menuItem.getItemId()) {
                    case R.id.navi_menu_local_video: //本地视频
                        JumpUtil.startLocalVideo(context);
                        break;
                    case R.id.navi_menu_download: //下载管理
                        JumpUtil.startDownloadTask(context);
                        break;
                    case R.id.navi_menu_play_record: //播放记录
                        JumpUtil.startVideoPlayRecord(context);
                        break;
                    case R.id.navi_my_glass: //我的眼镜
                        // The cached current VR device is cleared before the picker opens only
                        // while the first-choice preference is set.
                        boolean isFirst = SharedPreferencesHelper.isVrFirstChoose(context);
                        QLog.debug(TAG, "isVRFirstChoose--->" + isFirst);
                        if(isFirst) {
                            JceCacheManager.getInstance().clearVrCurrentDevice();
                            QLog.debug(TAG, "after clear getVRCurrentDevice--->" + JceCacheManager.getInstance().getVrCurrentDevice());
                        }
                        BeaconActionUtil.vrPickerClick();
                        JumpUtil.startVRPicker(context);
                        break;
                    case R.id.navi_menu_settings: //设置
                        JumpUtil.startSettings(context);
                        break;
                    default:
                        break;
                }
                // Returning false means NavigationView does not mark the tapped item as selected,
                // so no item stays highlighted after a jump.
                return false;
            }
        });

        /*
         *用户信息点击跳转登陆或者显示用户详细信息
         */
        userView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens the login screen when signed out and the logout screen when
                // signed in.
                if (!LoginProxy.getInstance().isLoggedIn()) {
                    JumpUtil.startLogin(context);
                } else {
                    JumpUtil.startLogout(context);
                }
            }
        });

        /*
         * 搜索按钮导航到搜索页面
         */
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BeaconActionUtil.searchButtonClick();
                JumpUtil.startSearch(context);
            }
        });

        /*
         * 点击设置按钮打开左侧导航栏
         */
        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    /**
     * These contract callbacks do nothing on this screen.
     */
    @Override
    public void showError(String s) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showWarning(String s) {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * 创建页面Fragment
     *
     * @return 存放Fragment的List列表
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        videoFragment = new VideoFragment();
        gameFragment = new GameFragment();
        fragments.add(videoFragment);
        fragments.add(gameFragment);
        return fragments;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment and undone in onDetachedFromWindow. The icon refresh
        // picks up any login change made while the view was detached.
        EventBus.getDefault().register(this);
        updateUserIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 侧滑开关
     */
    private void toggleDrawer() {
        if (drawerLayout != null) {
            // Closes the start drawer when it is visible and not locked open; otherwise it opens
            // it unless it is locked closed, so the lock mode always wins.
            int lockMode = drawerLayout.getDrawerLockMode(Gravity.START);
            if (drawerLayout.isDrawerVisible(Gravity.START) && (lockMode != DrawerLayout
                    .LOCK_MODE_LOCKED_OPEN)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    /**
     * 刷新用户头像
     */
    private void updateUserIcon() {
        QLog.debug(TAG, "updateIcon");
        // The profile is read before the login check but used only when logged in, and the same
        // image goes to both the drawer avatar and the toolbar icon.
        LoginUtils.ProfileInfo profileInfo = LoginUtils.getProfileInfo();
        if (LoginProxy.getInstance().isLoggedIn()) {
            nicknameView.setText(profileInfo.nickName);
            ImageLoader.load(profileInfo.profileIcon).placeholder(R.drawable.icon_user_logo_default).into(avatarView);
            ImageLoader.load(profileInfo.profileIcon).placeholder(R.drawable.icon_user_logo_default).into(settingIcon);
        } else {
            nicknameView.setText(R.string.login_default_nickname);
            avatarView.setImageResource(R.drawable.icon_user_logo_default);
            settingIcon.setImageResource(R.drawable.icon_user_logo_default);
        }
    }

    @Subscribe
    public void handleEvent(EventDispatcher eventType) {
        Log.d("MainActivity", "event = " + eventType.getEventCode());
        // Each listed code refreshes the header and asks the play-record engine to update records
        // for the current account; all other codes are ignored.
        switch (eventType.getEventCode()) {
            // account or profile changes
            case 1024:
            case 1033:
                updateUserIcon();
                VideoPlayRecordEngine.init().updatePlayRecordsWithAccount();
                break;
            case 1032:
                updateUserIcon();
                VideoPlayRecordEngine.init().updatePlayRecordsWithAccount();
                break;
            default:
                break;
        }
    }

    public boolean isVideoPageSelected() {
        return viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO;
    }

    public int getCurrentCategory() {
        // Stays -1 when the pager or video fragment is missing or when the game tab is selected.
        int category = -1;
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == TAB_VIDEO) {
                category = videoFragment != null ? videoFragment.getCurrentCategoryId() : category;
            } else if (viewPager.getCurrentItem() == TAB_GAME) {

            }
        }
        return category;
    }

    public CategoryInfo getCurrentCategoryInfo() {
        if (viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO && videoFragment != null) {
            return videoFragment.getCurrentCategoryInfo();
        }
        // Returns a new empty CategoryInfo instead of null when the video tab is not current.
        return new CategoryInfo();
    }

    /**
     * Computes the header boundary lazily, for example app bar 168 + header 232 = 400. It is
     * computed only while the video tab is current and the app bar has been laid out, and once it
     * is nonzero it is never recomputed.
     */
    private int getYBounds() {
        if (viewPager != null && boundsHeight == 0 && viewPager.getCurrentItem() == TAB_VIDEO && videoFragment != null) {
            if (appBarLayout.getHeight() > 0) {
                boundsHeight = videoFragment.getHeaderHeight()
                        + appBarLayout.getHeight();
                QLog.debug(TAG, "total height is " + boundsHeight);
            }
        }
        return boundsHeight;
    }

    public boolean isVideoListAtTop() {
        if (viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO && videoFragment != null) {
            return videoFragment.isFirstPageSelected();
        }
        // Reports false whenever another tab is shown.
        return false;
    }

    public void setCurrentCategory(int category) {
        // Category changes are dropped unless the video tab is current; updateVideoFilter below
        // follows the same rule.
        if (viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO && videoFragment != null) {
            videoFragment.selectCategory(category);
        }
    }

    public void updateVideoFilter(int type, int id) {
        if (viewPager != null && viewPager.getCurrentItem() == TAB_VIDEO && videoFragment != null) {
            videoFragment.selectCategoryByType(type, id);
        }
    }

}
