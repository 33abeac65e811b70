/*
 * Shows a screen that switches the saved server host between Global.apiHost and
 * Global.fallbackHost, toggles immediate beacon upload, and displays build and device values.
 * onCreate checks the radio button that matches the saved host, then bindViews attaches the
 * listeners. bindViews also sets the switch from preferences, reloads the build config and fills
 * the read-only text views. Any host change saves the host, rebuilds the NACManager engines and
 * logs the user out.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.config.ConfigHandler;
import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.smtt.sdk.TbsVideoUtils;

public class SwitchServerAddressActivity extends BaseActivity {
    private static final String TAG = "SwitchServerAddressActivity";
    private Context context;
    private RadioGroup serverAddressGroup;
    private RadioButton officialEnvButton;
    private RadioButton testEnvButton;
    private Switch beaconUploadSwitch;
    private TextView qimeiView;
    private TextView snVersionView;
    private TextView snVersionNameView;
    private TextView snPublishTypeView;
    private TextView buildNumView;
    private TextView channelView;
    private TextView decodeView;
    private TextView androidVersionView;
    private TextView modelNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_server_activity);
        context = this;
        // Must run before bindViews. The initial radio check then happens before the listener
        // is attached, so opening the screen neither refreshes NACManager nor logs out.
        initViews();
        bindViews();
    }


    private void initViews() {
        serverAddressGroup = (RadioGroup) findViewById(R.id.switch_server_address);
        officialEnvButton = (RadioButton) findViewById(R.id.official_env);
        testEnvButton = (RadioButton) findViewById(R.id.test_env);
        beaconUploadSwitch = (Switch) findViewById(R.id.switch_beacon_upload);
        qimeiView = (TextView) findViewById(R.id.qimei);
        snVersionView = (TextView) findViewById(R.id.sn_version);
        snVersionNameView = (TextView) findViewById(R.id.sn_version_name);
        snPublishTypeView = (TextView) findViewById(R.id.sn_publish_type);
        buildNumView = (TextView) findViewById(R.id.bn_build_num);
        channelView = (TextView) findViewById(R.id.channel);
        decodeView = (TextView) findViewById(R.id.decode);
        androidVersionView = (TextView) findViewById(R.id.androidVersion);
        modelNumberView = (TextView) findViewById(R.id.modelNumber);


        // Only a saved value equal to Global.apiHost checks the official button; any other value
        // checks the test button.
        if (Global.apiHost.equals(SharedPreferencesHelper.getSwitchServerAddress(context))) {
            serverAddressGroup.check(officialEnvButton.getId());
        } else {
            serverAddressGroup.check(testEnvButton.getId());
        }

    }

    private void bindViews() {
        serverAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Whichever button is chosen, the change is followed by rebuilding NACManager's
                // engines and logging out, even for an id that matches neither button.
                if (checkedId == officialEnvButton.getId()) {
                    Log.d("qauser", "mOfficialRadioButton");
                    SharedPreferencesHelper.setSwitchServerAddress(context, Global.apiHost);
                } else if (checkedId == testEnvButton.getId()) {
                    Log.d("qauser", "mTestRadioButton");
                    SharedPreferencesHelper.setSwitchServerAddress(context, Global.fallbackHost);
                }
                NACManager.getInstance().rebuildEngines();
                LoginProxy.getInstance().logout();
            }
        });

        // The switch is set from preferences before its listener is attached, so the initial value
        // is not written back.
        beaconUploadSwitch.setChecked(SharedPreferencesHelper.isBeaconImmediatelyUpload(this));
        beaconUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesHelper.setBeaconImmediatelyUpload(SwitchServerAddressActivity.this, isChecked);
            }
        });

        // Runs before the WcsConfig fields are read below; its version check compares against
        // WcsConfig.version.
        reloadConfig();

        String qimei  = BeaconActionUtil.getQimei();
        String snVersion = WcsConfig.version;
        String channel = SharedPreferencesHelper.getBeaconChannel(this);
        // The empty-string concatenation turns the value into a String, so setText receives text;
        // for a numeric value this avoids the setText(int) overload that takes a resource id.
        String buildNum = "" + WcsConfig.buildNumber;
        String snVersionName = SystemUtils.getVersionName(this);
        String publishType = WcsConfig.publishType;
        String decode = TbsVideoUtils.getCurWDPDecodeType(this);
        String androidVersion = Build.VERSION.RELEASE;
        String modelNumber = Build.MODEL;

        qimeiView.setText(qimei);
        snVersionView.setText(snVersion);
        snVersionNameView.setText(snVersionName);
        snPublishTypeView.setText(publishType);
        buildNumView.setText(buildNum);
        channelView.setText(channel);
        decodeView.setText(decode);
        androidVersionView.setText(androidVersion);
        modelNumberView.setText(modelNumber);

        WcsConfig.logConfig();

    }

    /**
     * Loads the build config from the saved file, or else from the build_config.ini asset, which
     * is then saved to that file path; if both are empty, nothing is loaded. channel.ini from the
     * assets is loaded after each build config.
     */
    private void reloadConfig() {
        String json = ConfigHandler.readFile(FileUtil.getBuildConfigPath());
        if (TextUtils.isEmpty(json)) {
            json = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "build_config.ini");
            if (!TextUtils.isEmpty(json)) {
                ConfigHandler.saveToFile(json.getBytes(), FileUtil.getBuildConfigPath());
            }
        }
        if (!TextUtils.isEmpty(json)) {
            ConfigHandler.loadConfig(json);
            String channelJson = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "channel.ini");
            if (!TextUtils.isEmpty(channelJson)) {
                ConfigHandler.loadConfig(channelJson);
            }
            // the saved config belongs to another device type: reload it from the assets
            if (!("" + DeviceUtils.getVersionCode()).equals(WcsConfig.version)) {
                String localJson = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "build_config.ini");
                if (!TextUtils.isEmpty(localJson)) {
                    ConfigHandler.saveToFile(localJson.getBytes(), FileUtil.getBuildConfigPath());
                }
                if (!TextUtils.isEmpty(localJson)) {
                    ConfigHandler.loadConfig(localJson);
                }
                String channelJson2 = ConfigHandler.readAsset(QQVRBrowserApp.getInstance(), "channel.ini");
                if (!TextUtils.isEmpty(channelJson2)) {
                    ConfigHandler.loadConfig(channelJson2);
                }
            }
        }
    }
}
