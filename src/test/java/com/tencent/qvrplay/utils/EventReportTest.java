/*
 * Checks the app's usage reporting. Beacon events show up as log lines under the UserAction tag,
 * which the tests read through Robolectric's ShadowLog, and user-event reports reach the test
 * server as UserEventReportReq requests. Each test starts the test server first, and the
 * orientation provider is destroyed after every test.
 */
package com.tencent.qvrplay.utils;

import android.app.Application;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.login.dialog.LoginActivity;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.protocol.qjce.UserEventReportReq;
import com.tencent.qvrplay.ui.activity.UiWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;
import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @After
    public void releaseOrientation() {
        GvrOrientationProvider.destroy();
    }

    /**
     * Counts the page_duration lines that name the given page, out of every UserAction line logged
     * so far in this test.
     */
    private static long pageDurationEvents(String page) {
        return ShadowLog.getLogsForTag("UserAction").stream()
                .filter(log -> log.msg.startsWith("page_duration") && log.msg.contains(page)).count();
    }

    /** Every screen reports its time on screen to Beacon, except while the test server is chosen. */
    @Test
    public void pausedScreensReportTheirDurationUnlessTheTestServerIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        SharedPreferencesHelper.setBeaconImmediatelyUpload(app, true);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pausing the screen is what produces its page_duration event.
        screen.pause();
        // Beacon's own thread logs the event.
        UiWait.until("page duration", () -> pageDurationEvents("LoginActivity") == 1);

        // With the test server chosen the event is dropped before it reaches that thread.
        SharedPreferencesHelper.setSwitchServerAddress(app, Global.fallbackHost);
        screen.resume().pause();
        // The count is still the one event from the first pause; the second pause added none.
        assertEquals(1, pageDurationEvents("LoginActivity"));
    }

    @Test
    public void userEventsReachTheServer() throws Exception {
        final List<UserEventReportReq> received = new CopyOnWriteArrayList<>();
        AppServer server = TestServer.start();
        // on() returns the handler it replaces. Passing null takes out the normal handler so that
        // the wrapper can record each request and still answer through it.
        final AppServer.Handler real = server.on(JceCmd._UserEventReport, null);
        server.on(JceCmd._UserEventReport, call -> {
            received.add(call.req(UserEventReportReq.class));
            return real.handle(call);
        });
        try {
            // The two arguments come back in the request as eEventType 7 and iResId 5, as the
            // asserts below check.
            UserEventReportEngine.init().reportEvent(7, 5);
            UiWait.until("event report", () -> !received.isEmpty());
        } finally {
            // Restored in finally because TestServer keeps one server for the whole JVM, and later
            // tests would otherwise still go through this wrapper.
            server.on(JceCmd._UserEventReport, real);
        }
        // Exactly one request arrives, so the single event is neither repeated nor split.
        assertEquals(1, received.size());
        assertEquals(5, received.get(0).iResId);
        assertEquals(7, received.get(0).eEventType);
    }

    /** The VR scene's panorama play reports the platform, and the block as the scenery. */
    @Test
    public void panoramaPlayReportsThePlatformAndTheScenery() throws Exception {
        TestServer.start();
        SharedPreferencesHelper.setBeaconImmediatelyUpload(RuntimeEnvironment.getApplication(), true);
        BeaconActionUtil.panoramaPlay(3);
        UiWait.until("panorama play", () -> ShadowLog.getLogsForTag("UserAction").stream()
                .anyMatch(log -> log.msg.startsWith("panorama_play ")));
        String event = ShadowLog.getLogsForTag("UserAction").stream()
                .filter(log -> log.msg.startsWith("panorama_play ")).findFirst().get().msg;
        // The event text is the assert message, so a failure shows every parameter that was
        // logged.
        assertTrue(event, event.contains("platform_id=1") && event.contains("scenery_id=3"));
    }
}
