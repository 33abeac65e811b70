package com.tencent.qvrplay.presenter.module;

import android.content.Context;

import com.tencent.qvrplay.config.WcsConfig;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * build_config.ini and channel.ini fill WcsConfig; LoadConfigReq stores the share switch;
 * a screen the server does not know is reported, and its profile is served afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String model;

    @Before
    public void setUp() {
        TestServer.start();
        model = DeviceUtils.deviceModel;
    }

    @After
    public void tearDown() {
        DeviceUtils.deviceModel = model;
    }

    @Test
    public void buildAndChannelFilesFillTheConfig() {
        WcsConfig.version = null;
        WcsConfig.channel = 0;
        new SelfUpdateEngine();
        assertEquals("101", WcsConfig.version);
        assertEquals("release", WcsConfig.publishType);
        assertEquals(1001, WcsConfig.channel);
    }

    @Test
    public void loadConfigStoresTheShareSwitch() throws Exception {
        new LoadConfigEngine().init();
        UiWait.until("share switch", () -> SharedPreferencesHelper.isShareEnable(context));
    }

    @Test
    public void anUnknownScreenIsReportedThenServed() throws Exception {
        DeviceUtils.deviceModel = "QVR Test Phone";
        assertNull(SharedPreferencesHelper.getScreenSize(context));
        // Not in the server's list: -201, so the engine reports this screen's metrics.
        new ScreenProfileEngine().init();
        // Once the report has arrived, the server serves the profile it made from it.
        UiWait.until("screen profile", () -> {
            new ScreenProfileEngine().init();
            Thread.sleep(100);
            return SharedPreferencesHelper.getScreenSize(context) != null;
        });
    }
}
