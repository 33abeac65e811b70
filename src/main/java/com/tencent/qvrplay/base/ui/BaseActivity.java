/*
 * Common base for the app's activities. Each instance registers with the application so exitApp
 * can finish it, sets layout-fullscreen system UI flags, and wires an optional toolbar and
 * panoramic background view whenever content is set. On every resume it records a start time,
 * which onPause turns into a page-duration report. Except in SelfUpdateActivity, it also checks
 * for a pending self-update on a worker thread and listens for update results until pause. Static
 * flags shared by all activities make the first resume in the process start an update check and
 * let the automatic prompt appear only once.
 */
package com.tencent.qvrplay.base.ui;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.component.fragmentation.SupportActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.panowidget.background.BgPanoramaView;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.presenter.module.SelfUpdateEngine;
import com.tencent.qvrplay.presenter.module.callback.SelfUpdateCallback;
import com.tencent.qvrplay.ui.activity.SelfUpdateActivity;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.List;

public class BaseActivity<T extends BasePresenter> extends SupportActivity {
    protected static final int DEFAULT_REQUEST_CODE = 0x1;
    private static final String LOG_TAG = "BaseActivity";
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    /**
     * Only cleared here, in onDestroy.
     */
    protected T presenter;
    /**
     * Set in onResume; onPause uses it to work out how long the page was shown.
     */
    private long resumeTime;
    private BgPanoramaView backgroundView;
    /**
     * Read only when initBackground runs, so setSensorMode must be called before setContentView to
     * take effect.
     */
    private boolean sensorMode;

    /**
     * Static, so shared by every activity in the process; true only until the first onResume
     * anywhere.
     */
    private static boolean firstLaunch = true;
    /**
     * Set by the first onResume and consumed by the first automatic prompt in showSelfUpdateIfDue,
     * which makes that prompt one-time per process.
     */
    private static boolean updateCheckPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.debug(LOG_TAG, getLogLabel() + "--->onCreate");

        setFullscreenAndRegister();
    }

    private void setFullscreenAndRegister() {
        setFullscreen(true);
        // Pairs with removeActivity in onDestroy; exitApp finishes whatever is still registered.
        QQVRBrowserApp.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QLog.debug(LOG_TAG, getLogLabel() + "--->onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QLog.debug(LOG_TAG, getLogLabel() + "--->onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when the layout has no background view.
        if (backgroundView != null) {
            backgroundView.onResume();
        }
        QLog.debug(LOG_TAG, getLogLabel() + "--->onResume");
        resumeTime = System.currentTimeMillis();
        // SelfUpdateActivity is excluded, so it neither prompts for updates nor listens for them
        // while showing.
        if (this instanceof SelfUpdateActivity == false) {
            // Runs off the main thread. If update info already exists and should be shown, it
            // prompts now, then registers the callback for later results.
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if (SelfUpdateManager.getInstance().getUpdateInfo() != null
                            && SelfUpdateManager.getInstance().shouldShowUpdate()) {
                        showSelfUpdateIfDue();
                    }
                    SelfUpdateEngine.getInstance().addCallback(selfUpdateCallback);
                }
            });
        }
        // Only the first resume in the process, in any activity, calls checkSelfUpdate(false) and
        // arms updateCheckPending.
        if (firstLaunch) {
            firstLaunch = false;
            updateCheckPending = true;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SelfUpdateManager.getInstance().checkSelfUpdate(false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (backgroundView != null) {
            backgroundView.onPause();
        }
        QLog.debug(LOG_TAG, getLogLabel() + "--->onPause");
        // The duration is in seconds as a float: resumed at 10000 ms and paused at 12500 ms gives
        // 2.5.
        BeaconActionUtil.pageDuration(this.getClass().getSimpleName(),
                (System.currentTimeMillis() - resumeTime) / 1000f);
        if (this instanceof SelfUpdateActivity == false) {
            // Undoes the registration made in onResume, so a paused activity no longer gets update
            // results.
            SelfUpdateEngine.getInstance().removeCallback(selfUpdateCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        QLog.debug(LOG_TAG, getLogLabel() + "--->onStop");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so exitApp no longer tries to finish this activity.
        QQVRBrowserApp.getInstance().removeActivity(this);
        presenter = null;
        super.onDestroy();
        QLog.debug(LOG_TAG, getLogLabel() + "--->onDestroy");
    }


    protected void setFullscreen(boolean fullscreen) {
        // LAYOUT_FULLSCREEN | LAYOUT_STABLE
        getWindow().getDecorView().setSystemUiVisibility(0x00000400 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // The toolbar and background are looked up only after the content is set, because
        // findViewById needs the inflated layout; all three overloads do the same.
        super.setContentView(layoutResId);
        initToolbar();
        initBackground();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
        initBackground();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
        initBackground();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The built-in title is blanked; the text goes into the separate toolbar_title view
            // instead.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            //添加toolbar的点击事件
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon acts like the back key.
                    onBackPressed();
                }
            });
        }
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // Shows the activity title; nothing happens if the layout has no toolbar_title view.
        setToolbarTitle(getTitle());
    }

    protected void setToolbarTitleRes(int strRes) {
        setToolbarTitle(getResources().getString(strRes));
    }

    protected void setToolbarTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected void setSensorMode(boolean sensorMode) {
        this.sensorMode = sensorMode;
    }

    protected void initBackground() {
        backgroundView = (BgPanoramaView) findViewById(R.id.gl_background_view);
        if (backgroundView != null) {
            // The listener returns true whatever onBackgroundFrameDrawn returns.
            backgroundView.setOnFrameDrawedListener(new BgPanoramaView.OnFrameDrawedListener() {
                @Override
                public boolean onFrameDrawed() {
                    onBackgroundFrameDrawn();
                    return true;
                }
            });
            // Uses sensorMode as it stands at this moment.
            backgroundView.init(this, sensorMode);
        }
    }

    /**
     * Hook for subclasses, called for each frame the background reports as drawn; its return value
     * is not used.
     */
    protected boolean onBackgroundFrameDrawn() {
        return true;
    }


    /**
     * Only a process named exactly like the package counts, so the ':zionvr' process being in
     * front gives false. A null process list also gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager
                .getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.processName.equals(packageName)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getLogLabel() {
        return getClass().getName();
    }

    /**
     * Called from the worker task in onResume and from the update callback. On a manual check, the
     * manual flag is cleared when info exists and auto-update is on, and the prompt then always
     * opens. On an automatic check with info and auto-update off, the prompt opens only once per
     * process and only if the user has not chosen later. Every other case opens it directly.
     * Example: not manual, info present, auto off, pending true, clickedLater false, so pending is
     * cleared and the prompt opens.
     */
    private void showSelfUpdateIfDue() {
        if (SelfUpdateManager.getInstance().isManualCheck()) {
            if (SelfUpdateManager.getInstance().getUpdateInfo() != null && SelfUpdateManager.getInstance().isAutoUpdateEnabled()) {
                SelfUpdateManager.getInstance().setManualCheck(false);
            }
        } else if (SelfUpdateManager.getInstance().getUpdateInfo() != null
                && !SelfUpdateManager.getInstance().isAutoUpdateEnabled()) {
            // 自动检查只提示一次
            if (!updateCheckPending) {
                return;
            }
            updateCheckPending = false;
            if (SelfUpdateManager.getInstance().isClickedLater()) {
                return;
            }
        }
        // Both flags are set before the jump, so the clicked-later check blocks a later automatic
        // prompt.
        SelfUpdateManager.getInstance().setInstalling(true);
        SelfUpdateManager.getInstance().setClickedLater(true);
        JumpUtil.startSelfUpdate(this);
    }

    /**
     * Registered in onResume and removed in onPause; it prompts again whenever a loaded result
     * says the update should be shown.
     */
    private SelfUpdateCallback selfUpdateCallback = new SelfUpdateCallback.Stub() {

        @Override
        public void onSelfUpdateInfoLoaded(int requestId, int status, SelfUpdateManager.SelfUpdateInfo updateInfo) {
            if (SelfUpdateManager.getInstance().shouldShowUpdate()) {
                showSelfUpdateIfDue();
            }
        }
    };

    /**
     * Needs a layout containing gl_background_view; otherwise backgroundView is null.
     */
    public void setSensorOrientation(int orientation) {
        backgroundView.setSensorOrientation(orientation);
    }

}
