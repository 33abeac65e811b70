/*
 * Builds the settings screen: a list whose row 0 checks for a self-update, row 1 logs in or out,
 * and any other row opens the contact screen, plus two agreement links and a long press on the
 * toolbar title. onCreate inflates the views and registers with EventBus for update events. It
 * then starts an update check with false and adds a callback that stores the latest version name
 * and refreshes the list. The adapter reads latestVersionName and currentVersionName to draw row
 * 0's subtitle. onDestroy unregisters from EventBus and removes any login receiver still
 * registered.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.config.SelfUpdateDispatcher;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.presenter.module.SelfUpdateEngine;
import com.tencent.qvrplay.presenter.module.callback.SelfUpdateCallback;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.ScreenUtils;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";
    /**
     * Action the login receiver listens for; the broadcast's boolean extra result_login_succ
     * decides whether onLoginResult acts.
     */
    public static final String LOGIN_SUCC_ACTION = "com.tencent.qvrplay.login_succ";
    protected TextView toolbarTitleView;
    protected TextView serviceAgreementView;
    protected TextView privacyAgreementView;
    protected RelativeLayout rootLayout;
    protected int position;
    private Object[] settingItems;
    private SettingAdapter settingAdapter;
    private Context context;
    private ListView settingsList;
    /**
     * Time in milliseconds of the last tap on row 0; it starts at 0, so the first tap always
     * passes the two-second check.
     */
    private Long lastClickTime = 0L;
    /**
     * Non-null only while a receiver is registered; both LoginSuccReceiver and onDestroy null it
     * after unregistering, so the same receiver is never unregistered twice.
     */
    private LoginSuccReceiver loginSuccReceiver;
    /**
     * Stays null until the update callback finds update info; while null, row 0 shows the current
     * version instead of a new one.
     */
    private String latestVersionName;
    private String currentVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        // Lets handleUIEvent receive SelfUpdateDispatcher events; undone in onDestroy.
        EventBus.getDefault().register(this);
        // Row 0 taps later call the same method with true instead of false.
        SelfUpdateManager.getInstance().checkSelfUpdate(false);
        this.currentVersionName = SystemUtils.getVersionName(this);
        SelfUpdateEngine.getInstance().addCallback(this.selfUpdateCallback);
        QLog.debug(TAG, "onCreate mLatestVerionName =" + this.latestVersionName + " mCurVerionName = " + this.currentVersionName);
    }

    private void initViews() {
        context = this;
        settingItems = getResources().getStringArray(R.array.settings_item);
        settingsList = (ListView) findViewById(R.id.settings_list);
        settingAdapter = new SettingAdapter(this, R.layout.item_setting);
        settingsList.setAdapter(settingAdapter);
        // The same array is kept in settingItems and added to the adapter, so getView can index
        // settingItems by position and the row count matches it.
        settingAdapter.addAll(settingItems);

        serviceAgreementView = (TextView) findViewById(R.id.service_agreement);
        privacyAgreementView = (TextView) findViewById(R.id.privacy_agreement);
        serviceAgreementView.setOnClickListener(SettingsActivity.this);
        privacyAgreementView.setOnClickListener(SettingsActivity.this);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    long current = System.currentTimeMillis();
                    // ignore taps that follow the previous one within two seconds
                    if (current - lastClickTime < 2000L) {
                        // An ignored tap still moves the window: with taps at 0, 1500 and 3000 ms
                        // only the first acts, since each later one is under 2000 ms after the one
                        // before.
                        lastClickTime = current;
                        return;
                    } else {
                        lastClickTime = current;
                        // The manual flag is set before the loop below, so it stays set even when
                        // a running download makes the handler return early.
                        SelfUpdateManager.getInstance().getExitInfo().setManualCheck(true);
                        // Looks up downloads of this app's own package; if any is DOWNLOADING, a
                        // toast is shown and no new check starts.
                        List<DownloadInfo> infos = DownloadProxy.getInstance().getDownloadInfosByPackage(context.getPackageName());
                        if (infos != null && !infos.isEmpty()) {
                            for (DownloadInfo info : infos) {
                                QLog.debug(TAG, "CheckUpdateTask=" + info);
                                if (info.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                                    EventUtil.showToast(context, R.string.updating);
                                    return;
                                }
                            }
                        }
                        // Reached when the package has no downloads or none of them is
                        // DOWNLOADING.
                        SelfUpdateManager.getInstance().checkSelfUpdate(true);
                    }
                } else if (position == 1) {
                    if (LoginProxy.getInstance().isLoggedIn()) {
                        JumpUtil.startLogout(context);
                    } else {
                        JumpUtil.startLogin(context);
                        IntentFilter filter = new IntentFilter(LOGIN_SUCC_ACTION);
                        // A tap on row 1 while logged out registers a receiver if none is
                        // registered yet. It unregisters itself after its first broadcast.
                        if (loginSuccReceiver == null) {
                            loginSuccReceiver = new LoginSuccReceiver();
                            registerReceiver(loginSuccReceiver, filter);
                        }
                    }
                } else {
                    // Every row index other than 0 and 1 opens the contact screen.
                    JumpUtil.startContactUs(context);
                }
            }
        });
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press.
                JumpUtil.startSwitchServerAddress(context);
                return true;
            }
        });

    }

    /**
     * Ignores its arguments and reads the update info from SelfUpdateManager; a null result clears
     * latestVersionName, so row 0 falls back to the current version once notifyDataSetChanged
     * redraws it.
     */
    private SelfUpdateCallback selfUpdateCallback = new SelfUpdateCallback.Stub() {

        @Override
        public void onSelfUpdateInfoLoaded(int installedVersion, int latestVersion, SelfUpdateManager.SelfUpdateInfo info) {
            SelfUpdateManager.SelfUpdateInfo si = SelfUpdateManager.getInstance().getUpdateInfo();
            if (si != null) {
                latestVersionName = si.versionName;
            } else {
                latestVersionName = null;
            }
            QLog.debug(TAG, "onCheckSelfUpdateFinish mLatestVerionName =" + latestVersionName + " mCurVerionName = " + currentVersionName);
            settingAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_agreement:
                // Both links open the same agreement screen and differ only in the code passed,
                // 4001 or 4002.
                JumpUtil.startAgreement(SettingsActivity.this, 4001);
                break;
            case R.id.privacy_agreement:
                JumpUtil.startAgreement(SettingsActivity.this, 4002);
                break;
        }
    }

    /**
     * Only type 1080 is handled; other types are just logged. The toast appears only when
     * SelfUpdateManager reports a manual check, and the flag is cleared right after, so a second
     * event of this type shows nothing until the flag is set again.
     */
    @Subscribe
    public void handleUIEvent(SelfUpdateDispatcher msg) {
        QLog.debug(TAG, "handleUIEvent, msg is " + msg.toString());
        switch (msg.getType()) {
            case 1080: {
                if (SelfUpdateManager.getInstance().isManualCheck()) {
                    // Posting to the main handler runs the toast on the UI thread even if EventBus
                    // delivers the event on another thread.
                    HandlerUtils.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // 70 dp converted to pixels for the bottom offset; at density 2.0, for
                            // example, that is 140 px.
                            int pixel = ScreenUtils.dipToPxInt(context, 70);
                            QLog.debug(TAG, "yOffset pixel is " + pixel);
                            EventUtil.showCustomToast(SettingsActivity.this, (ViewGroup) findViewById(R.id.custom_toast_container),
                                    R.string.selfupdate_noupdate_msg, Gravity.BOTTOM, pixel);
                        }
                    });
                    SelfUpdateManager.getInstance().setManualCheck(false);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Needed when the screen closes before a login broadcast arrives, because otherwise only
        // the receiver itself unregisters.
        if (loginSuccReceiver != null) {
            unregisterReceiver(loginSuccReceiver);
            loginSuccReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Called from the receiver; on success it opens the same screen that a row 1 tap opens when
     * logged in, and on failure it does nothing.
     */
    private void onLoginResult(boolean loginSucc) {
        if (loginSucc) {
            JumpUtil.startLogout(context);
        }
    }

    private class LoginSuccReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure because of the false default.
            boolean loginSucc = intent.getBooleanExtra("result_login_succ", false);
            QLog.debug(TAG, "onReceive loginSucc is " + loginSucc);
            onLoginResult(loginSucc);
            unregisterReceiver(this);
            // Clearing the field lets the next logged-out tap on row 1 register a fresh receiver.
            loginSuccReceiver = null;
        }
    }

    /**
     * Draws each row from settingItems rather than from its own items; only row 0 gets a subtitle
     * set here, and other rows keep the layout's subtitle.
     */
    private class SettingAdapter extends ArrayAdapter {
        private int layoutResId;
        Context context;

        public SettingAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            this.layoutResId = layoutResId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String settingItem = (String) settingItems[position];
            View rootView = getLayoutInflater().inflate(layoutResId, null);
            ImageView arrowRightView = (ImageView) rootView.findViewById(R.id.arrow_right);
            TextView itemTitle = (TextView) rootView.findViewById(R.id.setting_item_title);
            TextView itemSubtitle = (TextView) rootView.findViewById(R.id.setting_item_subtitle);

            itemTitle.setText(settingItem);
            if (position == 0) {
                // With a new version known, the row shows its name in the new-version string with
                // a red tag and the arrow; otherwise it shows the current version, clears the tag
                // and hides the arrow.
                if (latestVersionName != null) {
                    itemSubtitle.setText(String.format(context.getResources().getString(R.string.setting_new_version), latestVersionName));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.tag_new_red);
                    // setCompoundDrawables draws a drawable only within bounds already set, so the
                    // minimum size is applied first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    itemSubtitle.setCompoundDrawables(drawable, null, null, null);
                    arrowRightView.setVisibility(View.VISIBLE);
                } else {
                    itemSubtitle.setText(String.format(context.getResources().getString(R.string.setting_cur_version), currentVersionName));
                    itemSubtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    arrowRightView.setVisibility(View.GONE);
                }
            }
            return rootView;
        }
    }
}
