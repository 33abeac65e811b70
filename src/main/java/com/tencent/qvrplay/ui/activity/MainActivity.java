/*
 * Drives the app's home screen. On a fresh start it shows a splash view, asks for phone-state and
 * storage permissions, and schedules hideSplashTask. That task runs after 5 s, or 100 ms after
 * onBackgroundFrameDrawn fires. Hiding the splash starts the background engines and processes any
 * pending link or local-video intent; until then, onNewIntent only updates the category filter.
 * The permission result, whether granted or denied, initializes Beacon and the download and
 * self-update work. buildLaunchBundle tells VR either to play the local file or which category to
 * open.
 */
package com.tencent.qvrplay.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.beacon.event.UserAction;
import com.tencent.downloadsdk.DownloadManager;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.db.table.DownloadsInfoTable;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.presenter.module.LoadConfigEngine;
import com.tencent.qvrplay.presenter.module.ScreenProfileEngine;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.ui.view.MainView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.PermissionUtils;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：应用主页面
 */
public class MainActivity extends VREntranceActivity implements PermissionUtils.PermissionGrant {

    private static final String TAG = "MainActivity";
    /**
     * Starts at 0, so the first back press always shows the exit toast because now minus 0 exceeds
     * 1500.
     */
    private Long lastBackPressTime = Long.valueOf(0);
    private MainView mainView;
    private View splashView;
    /**
     * Fallback delay in ms; onBackgroundFrameDrawn usually reposts the hide much sooner.
     */
    private static final int splashDelay = 5000;
    /**
     * While true, back presses are ignored, shouldJumpDirectly returns false and onNewIntent
     * defers link handling to hideSplashTask.
     */
    private boolean splashShowing = true;
    private boolean handled = false;

    private Handler handler = new Handler();
    /**
     * Set by handleLocalVideoIntent. Cleared by onBackToAndroid, onDevicePicked and after a launch
     * with a known device. buildLaunchBundle needs both it and localVideoMode set.
     */
    private Bundle localVideoExtras = null;
    private boolean localVideoMode;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int intentFlags = getIntent().getFlags();
        boolean broughtToFront = (intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;

        //已被带到前台时直接关闭本页面
        if (broughtToFront) {
            // Finishes without inflating the layout or posting the splash task, so mainView,
            // splashView and drawerLayout stay null.
            finish();
        } else {
            splashShowing = true;
            setSensorMode(true);
            setContentView(R.layout.activity_main);
            mainView = (MainView) findViewById(R.id.main_view);
            splashView = findViewById(R.id.splash_view);
            extendSplashOverNavigationBar();
            // Fallback hide; onBackgroundFrameDrawn replaces this post with a 100 ms one.
            handler.postDelayed(hideSplashTask, splashDelay);
            drawerLayout = (DrawerLayout) findViewById(R.id.main_drawerlayout);

            List<String> permissionList = new ArrayList();
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both permissions are requested together; onPermissionGranted and onPermissionDenied
            // handle the REQUEST_CODE_MULTI result identically, so startup continues whichever the
            // user picks.
            PermissionUtils.requestMultiPermissions(this, permissionList, this);
        }
    }

    /**
     * On API 21+, if the system resource config_showNavigationBar is true, the splash height is
     * set to the full physical display height from getRealSize, which covers the navigation bar
     * area. The params object is modified in place rather than passed to setLayoutParams.
     */
    public void extendSplashOverNavigationBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");

            // getIdentifier returns 0 when the resource does not exist, so the splash keeps its
            // layout height.
            if (resourceId > 0) {
                boolean hasNavigationBar = getResources().getBoolean(resourceId);
                if (hasNavigationBar) {
                    FrameLayout.LayoutParams lp;
                    lp = (FrameLayout.LayoutParams) splashView.getLayoutParams();
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();

                    display.getRealSize(size);
                    lp.height = size.y;
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Removes every fragment the framework restored; commitNow applies the removal before this
        // method returns.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++)
                t.remove(fragments.get(i));
            t.commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QLog.debug(TAG, "onNewIntent, getData=" + intent.getData());

        // forwardVidLink and handleLocalVideoIntent read getIntent(), so the new intent must be
        // stored first.
        setIntent(intent);
        int type = 0;
        int value = -1;
        try {
            type = intent.getIntExtra("main_type", 0);
            value = intent.getIntExtra("video_category_id", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDrawerIfOpen();
        QLog.debug(TAG, "onNewIntent, type=" + type + "; value = " + value);
        // Without extras this is openCategory(0, -1), which becomes updateVideoFilter(3, -1).
        openCategory(type, value);
        // While the splash is up, hideSplashTask later processes the intent stored above.
        if (!splashShowing) {
            forwardVidLink();
            handleLocalVideoIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Runnable hideSplashTask = new Runnable() {

        @Override
        public void run() {
            QLog.debug(TAG, "RemoveSplashView:" + splashView.getVisibility());
            // The visibility check makes the task run its work once, even though it can be posted
            // from both onCreate and onBackgroundFrameDrawn.
            if (splashView.getVisibility() == View.VISIBLE) {
                splashView.setVisibility(View.GONE);
                splashShowing = false;
                startBackgroundServices();
                forwardVidLink();
                handleLocalVideoIntent();
            }
        }
    };

    // 确保在user permission弹出询问后调用
    private void initBeacon(){
        BeaconActionUtil.initBeacon(this, true);
        BeaconActionUtil.setPlatformId(1);
        // channel is null if reading the asset failed with an IOException, and that null is what
        // gets stored and passed to UserAction.
        String channel = readChannel();
        SharedPreferencesHelper.setBeaconChannel(this, channel);
        UserAction.setChannelID(channel);
    }

    /**
     * 从assets中的channel.ini读取渠道号
     */
    private String readChannel() {

        InputStream is = null;
        String channel = null;
        try {

            AssetManager asm = getAssets();
            is = asm.open("channel.ini");

            // A single read of at most 32 bytes, expected as name=value; split("=")[1] keeps the
            // text after the first '=' (for example "name= abc " gives "abc"). Only IOException is
            // caught, so an empty file (len -1) or one with nothing after the first '=' throws a
            // runtime exception out of this method.
            byte[] buffer = new byte[32]; // Lets read first bytes
            int len = is.read(buffer);

            channel = new String(buffer, 0, len);
            channel = channel.split("=")[1].trim();
            QLog.debug(TAG, "channel is " + channel);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return channel;
    }


    private void startBackgroundServices() {
        new LoadConfigEngine().init();
        // The screen-profile engine and crash-report device id start 1.5 s later, on the
        // main-thread handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QLog.debug(TAG, "qimei is " + UserAction.getQIMEI());
                new ScreenProfileEngine().init();
                CrashReport.setDeviceId(MainActivity.this, BeaconActionUtil.getQimei());
            }
        }, 1500);

    }

    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);
        // Local-video state is dropped on every return from Unity, so the next launch bundle falls
        // back to the category branch.
        localVideoExtras = null;
        localVideoMode = false;
        if (shouldJumpDirectly()) {
            boolean isFirstJump = intent.getBooleanExtra("first_from_unity_to_android", false);
            int type = intent.getIntExtra("activity_type", -1);
            int value = intent.getIntExtra("activity_value", -1);
            QLog.debug(TAG, " MainActivity isFirst = " + isFirstJump + "; type = " + type + "; value = " + value);

            if (isFirstJump) {
                // Types 0, 2 and 8 stay on this page and only change the video filter; every other
                // type, including the -1 default, goes to JumpUtil.jumpByType.
                if (type == 0
                        || type == 2
                        || type == 8) {
                    openCategory(type, value);
                } else {
                    JumpUtil.jumpByType(this, type, value);
                }
            }
        }
    }

    /**
     * Selects the video category with this id on the video page.
     */
    public void openCategory(int category) {
        mainView.setCurrentCategory(category);
    }

    /**
     * Maps type 0 to filter 3, type 8 to filter 5, and anything else to filter 1. Example: type 2
     * with value 7 gives updateVideoFilter(1, 7).
     */
    private void openCategory(int type, int value) {
        int filterType;
        if (type == 0) {
            filterType = 3;
        } else if (type == 8) {
            filterType = 5;
        } else {
            filterType = 1;
        }
        mainView.updateVideoFilter(filterType, value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.onPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the splash, and an open drawer is closed first. Otherwise two
        // presses within 1500 ms exit the app. Example: a press at 10000 ms shows the toast, one
        // at 11200 exits, but one at 11600 shows the toast again.
        if (!splashShowing && !closeDrawerIfOpen()) {
            long nowPressTime = System.currentTimeMillis();
            if (nowPressTime - lastBackPressTime > 1500L) {
                EventUtil.showToast(this, R.string.exit_confirm);
                lastBackPressTime = nowPressTime;
            } else {
                QQVRBrowserApp.getInstance().exitApp();
            }
        }
    }

    private boolean closeDrawerIfOpen() {
        boolean isDrawerCollapsed = false;
        if (drawerLayout != null) {
            int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
            boolean isDrawerVisiable = drawerLayout.isDrawerVisible(Gravity.START);
            // A drawer locked open is left alone and false is returned, so back goes on to the
            // exit logic.
            if (isDrawerVisiable && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawerLayout.closeDrawer(Gravity.START);
                isDrawerCollapsed = true;
            }
        }
        return isDrawerCollapsed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QLog.debug(TAG, "onConfigurationChanged newConfig = " + newConfig);
    }

    @Override
    protected boolean shouldJumpDirectly() {
        QLog.debug("OrientationDetector", "" + (mainView != null) + " " + (!splashShowing));
        // Routing from Unity happens only once the splash is gone and the video page is the
        // selected page.
        return mainView != null && mainView.isVideoPageSelected() && !splashShowing;
    }

    @Override
    protected Bundle buildLaunchBundle() {
        Bundle evt = null;
        // Local-video mode wins over the category branch. It uses the same codes as
        // LocalVideoActivity's direct case, (1, 3, -1), together with the extras of the intent.
        if (localVideoExtras != null && localVideoMode) {
            evt = new Bundle();
            evt.putBoolean("video_direct", true);
            evt.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(1, 3, -1));
            evt.putBundle("video_play_para_bundle", localVideoExtras);
        } else if (mainView != null && mainView.isVideoPageSelected()) {
            int secondType;
            int value = -1;
            evt = new Bundle();
            // The list at its top gives (0, 0, -1). Otherwise a category of eType 5 gives (0, 8,
            // -1), and any other category gives (0, 2, id). Codes 2 and 8 are also the types
            // onBackToAndroid passes to openCategory.
            if (mainView.isVideoListAtTop()) {
                evt.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(0,
                        0, -1));
            } else {
                CategoryInfo categoryInfo = mainView.getCurrentCategoryInfo();
                if (categoryInfo.getEType() == 5) {
                    secondType = 8;
                } else {
                    secondType = 2;
                    value = categoryInfo.getIId();
                }
                evt.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(0,
                        secondType, value));
            }
        }
        return evt;
    }

    @Override
    protected boolean onBackgroundFrameDrawn() {
        QLog.debug(TAG, "onBackgroundFirstDrawed");
        // Once the background has drawn, the 5 s fallback is dropped and the splash hides after
        // 100 ms; if it is already hidden, nothing is rescheduled.
        if (splashView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideSplashTask);
            handler.postDelayed(hideSplashTask, 100);
        }
        return super.onBackgroundFrameDrawn();
    }

    /**
     * Reads the "vid" query parameter of the current intent's URI and opens that video's detail
     * page. The "h5" source is recorded before parsing, so it is logged even when a non-numeric
     * vid fails to parse and the error is caught.
     */
    private void forwardVidLink() {
        if (getIntent() != null) {
            Uri forwardUri = getIntent().getData();
            if (forwardUri != null) {
                String vidStr = forwardUri.getQueryParameter("vid");
                if (!TextUtils.isEmpty(vidStr)) {
                    try {
                        BeaconActionUtil.appOpenFrom("h5");
                        JumpUtil.startVideoDetailById(this, Integer.parseInt(vidStr.trim()));
                    } catch (Exception e) {
                        QLog.errorWithThrowable(TAG, "forward error", e);
                    }
                }
            }
        }
    }

    private void handleLocalVideoIntent() {
        if (getIntent() != null) {
            try {
                Uri forwardUri = getIntent().getData();
                // Mode and extras are re-read on each call. If mode, URI or extras is missing,
                // only the extras are cleared, which is enough to keep buildLaunchBundle out of
                // the local branch.
                localVideoMode = getIntent().getBooleanExtra("isLocalVideoMode", false);
                localVideoExtras = getIntent().getExtras();
                QLog.debug(TAG, "forwardUri=" + forwardUri + "isLocalPlayMode" + localVideoMode);
                if (localVideoMode && forwardUri != null && localVideoExtras != null) {
                    // Only file: and content: URIs launch VR; with any other scheme the mode and
                    // extras stay set.
                    if ("file".equals(forwardUri.getScheme()) ||
                            "content".equals(forwardUri.getScheme())) {
                        //本地视频跳转安卓端， 统计数据来源为本地文件
                        BeaconActionUtil.appOpenFrom("local_file");
                        launchVr();
                        // With a known VR device, state is cleared right after launchVr. The
                        // intent is also replaced with an empty one, so later calls find no data
                        // and do not relaunch the file. Without a device, the state waits for
                        // onDevicePicked.
                        if (JceCacheManager.getInstance().getVrCurrentDevice() != null) {
                            localVideoExtras = null;
                            localVideoMode = false;
                            //清除intent中无用数据
                            setIntent(new Intent());
                        }
                    }
                } else {
                    localVideoExtras = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDevicePicked(boolean log) {
        // The local-video state is cleared only after super.onDevicePicked returns.
        super.onDevicePicked(log);
        if (localVideoMode) {
            localVideoMode = false;
            localVideoExtras = null;
            setIntent(new Intent());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        QLog.debug(TAG, "onPermissionGranted code=" + requestCode);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE_MULTI:
                initBeacon();
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance().init(getApplicationContext());
                        DownloadManager.getInstance().registerTables(2, new Class[]{DownloadsInfoTable.class});
                        SelfUpdateManager.getInstance().checkSelfUpdate(false);
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        QLog.debug(TAG, "onPermissionDenied code=" + requestCode);

        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE_MULTI:
                initBeacon();
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance().init(getApplicationContext());
                        DownloadManager.getInstance().registerTables(2, new Class[]{DownloadsInfoTable.class});
                        SelfUpdateManager.getInstance().checkSelfUpdate(false);
                    }

                });
                break;
            default:
                break;
        }
    }
}
