/*
 * Exercises the app's data engines and managers against the test server, which setUp starts before
 * each test. Each test registers a callback that records replies in a field or list. It starts a
 * request, waits with UiWait.until until the reply has been recorded, then asserts on it. The
 * tests cover a missing video detail, the recommend page read from cache once the server address
 * is switched away, sniffing with a domain script, a POST through the sniff page's bridge,
 * navigation for both types, and panorama paging. Engines are detached from their callbacks at the
 * end.
 */
package com.tencent.qvrplay.presenter.module;

import android.webkit.WebView;

import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.model.manager.NaviDataManager;
import com.tencent.qvrplay.model.manager.SniffDomainManager;
import com.tencent.qvrplay.presenter.module.callback.NaviDataCallback;
import com.tencent.qvrplay.presenter.module.callback.NaviEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoDetailCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendEngineCallback;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;
import com.tencent.qvrplay.sniff.SniffObserver;
import com.tencent.qvrplay.sniff.VideoSniffer;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data jobs through the app's own engines, ProtocolManagerProxy and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineServerTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static class DetailCallback implements VideoDetailCallback {
        /**
         * Starts at 1 so the wait can tell "no reply yet" from a reply; the wait ends on the first
         * reply whose code differs from 1.
         */
        int errorCode = 1;
        VideoDetail detail;

        @Override
        public void onVideoDetailLoaded(int errorCode, VideoDetail detail) {
            this.errorCode = errorCode;
            this.detail = detail;
        }

        /**
         * The other callbacks do nothing; only the detail result is checked.
         */
        @Override
        public void onRecommendVideosLoaded(ArrayList<VideoInfo> videos) {
        }

        @Override
        public void onCommentCountLoaded(int count) {
        }

        @Override
        public void onVideoSourceLoaded(HashMap<Integer, String> urls) {
        }
    }

    @Test
    public void missingVideoAnswersNotFound() throws Exception {
        final DetailCallback callback = new DetailCallback();
        VideoDetailEngine engine = new VideoDetailEngine();
        engine.addCallback(callback);
        // Asks for id 999; the test expects error code -201 and no detail object.
        engine.loadVideoDetail(999);
        UiWait.until("reply", () -> callback.errorCode != 1);
        assertEquals(-201, callback.errorCode);
        assertNull(callback.detail);
    }

    /** With the server gone, the recommend page comes from the JCE cache of the last reply. */
    @Test
    public void recommendFallsBackToCacheOffline() throws Exception {
        // Each reply is stored as {errorCode, blocks}, so the list's size counts replies and lets
        // the waits tell the first reply from the second.
        final List<Object[]> results = new ArrayList<Object[]>();
        VideoRecommendEngineCallback callback = (errorCode, blocks) -> results.add(new Object[]{errorCode, blocks});
        VideoRecommendEngine engine = VideoRecommendEngine.init();
        engine.addCallback(callback);
        engine.requestRecommend();
        UiWait.until("reply", () -> results.size() == 1);
        assertEquals(0, results.get(0)[0]);

        SharedPreferencesHelper.setSwitchServerAddress(RuntimeEnvironment.getApplication(), "127.0.0.1:1");
        NACManager.getInstance().rebuildEngines();
        engine.requestRecommend();
        UiWait.until("reply", () -> results.size() == 2);
        // The second reply still reports 0, and its blocks are the cached ones; the fourth block
        // (index 3) is expected to be titled "Travel".
        assertEquals(0, results.get(1)[0]);
        List<VideoRecommendBlock> blocks = (List<VideoRecommendBlock>) results.get(1)[1];
        assertEquals("Travel", blocks.get(3).sHeadTitle);
        // Detaches the callback so later requests on this engine do not add to this test's list.
        engine.removeCallback(callback);
    }

    /** A video page on a domain without a subdomain is sniffed with that domain's script. */
    @Test
    public void aPageOnTheBareDomainIsSniffed() throws Exception {
        final List<Integer> results = new ArrayList<Integer>();
        // The list first receives one entry when the domain list loads, and later any sniff code
        // from the observer.
        SniffDomainManager.DomainLoadedCallBack loaded = results::add;
        SniffDomainManager domains = new SniffDomainManager();
        domains.setCallback(loaded);
        domains.loadSniffDomain();
        // The domain list must be loaded before sniffing, because the script URL is chosen from
        // the page's domain.
        UiWait.until("domains", () -> !results.isEmpty());

        VideoSniffer sniffer = VideoSniffer.getInstance(RuntimeEnvironment.getApplication());
        sniffer.setObserver((urls, extras) -> results.add(extras.getInt(SniffObserver.KEY_SNIFF_CODE)));
        sniffer.sniffVideo("http://video.example/watch/141", 1);
        // The sniffer's private webView field is read by reflection to see which URL it loads.
        WebView page = ReflectionHelpers.getField(sniffer, "webView");
        UiWait.until("sniff", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL is the test server's script named after the bare domain video.example,
        // with clarity=1 taken from sniffVideo's second argument.
        assertTrue(url, url.startsWith(TestServer.url() + "/files/sniff/video.example.js#clarity=1"));
        // Still one entry: the observer has not reported a sniff code by the time the script URL
        // has loaded.
        assertEquals(1, results.size());
    }

    /** A POST that the sniff page makes through the bridge answers its callback with the reply. */
    @Test
    public void aSniffPagePostIsAnswered() throws Exception {
        VideoSniffer sniffer = VideoSniffer.getInstance(RuntimeEnvironment.getApplication());
        WebView page = ReflectionHelpers.getField(sniffer, "webView");
        // The page's JavaScript interface is registered under "x5mtt". Its five-String POST method
        // is looked up by reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("x5mtt");
        java.lang.reflect.Method post = bridge.getClass().getMethod("sniffVideoHTTPPost",
                String.class, String.class, String.class, String.class, String.class);
        // setAccessible lets invoke call the public method even when the bridge's class itself is
        // not public.
        post.setAccessible(true);
        // The arguments are the info page on the test server, the watch page, a user-agent string,
        // the body "vid=141" and the callback name "onInfo".
        post.invoke(bridge, TestServer.url() + "/files/sniff/info.html", "http://video.example/watch/141",
                "Mozilla/5.0", "vid=141", "onInfo");
        // The reply comes back as JavaScript evaluated in the WebView, so the test waits for the
        // first evaluated script.
        UiWait.until("callback", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The callback is called with a JSON object whose first field is status 200, and its body
        // holds the served page's text.
        assertTrue(script, script.startsWith("javascript:(onInfo).call(this, {\"status\":200,"));
        assertTrue(script, script.contains("a page of the server stand-in"));
    }

    /** Game and video navigation asked for one after the other both arrive. */
    @Test
    public void gameAndVideoNavigationBothArrive() throws Exception {
        // One object implements both navigation callback interfaces, so the engine test and the
        // manager test share it.
        NavigationArrivals callback = new NavigationArrivals();
        final List<String> arrived = callback.arrived;
        NavigationEngine engine = NavigationEngine.init();
        engine.addCallback(callback);
        // The video reload is issued without waiting for the game reply; the wait ends only when
        // both have arrived.
        engine.reloadGameNavigation();
        engine.reloadVideoNavigation();
        UiWait.until("both", () -> arrived.contains("game") && arrived.contains("video"));
        engine.removeCallback(callback);
    }

    /** The navigation manager asked for the game type gets the game categories, and for the video type the video ones. */
    @Test
    public void navigationManagerLoadsTheTypeAskedFor() throws Exception {
        NavigationArrivals callback = new NavigationArrivals();
        final List<String> arrived = callback.arrived;
        NaviDataManager manager = new NaviDataManager();
        manager.attachView(callback);
        manager.refreshNavigation(NaviDataManager.TYPE_GAME);
        UiWait.until("game", () -> arrived.size() == 1);
        manager.refreshNavigation(NaviDataManager.TYPE_VIDEO);
        UiWait.until("video", () -> arrived.size() == 2);
        // The callback is removed and the manager released before the order is checked; both
        // replies are already recorded by then.
        manager.removeCallback(callback);
        manager.release();
        assertEquals(Arrays.asList("game", "video"), arrived);
    }

    /** Records "game" for each top-level category list and "video" for each sub-category list. */
    private static class NavigationArrivals implements NaviEngineCallback, NaviDataCallback {
        /**
         * A concurrent list, so a callback adding from another thread and the test thread polling
         * it need no locking.
         */
        final List<String> arrived = new CopyOnWriteArrayList<String>();

        @Override
        public void onNaviCategoriesLoaded(int errorCode, ArrayList<CategoryInfo> cats) {
            arrived.add("game");
        }

        @Override
        public void onNaviSubCategoriesLoaded(int errorCode, ArrayList<CategoryInfo> subCats) {
            arrived.add("video");
        }
    }

    /** The panorama list's next page comes below the first one, not in its place. */
    @Test
    public void panoramaNextPageFollowsTheFirst() throws Exception {
        final List<Boolean> firstPages = new ArrayList<Boolean>();
        // Records isFirstPage for each reply; the list's size counts replies.
        PanoramaClassificationEngineCallback callback = (errorCode, hasNext, context, isFirstPage, spots) -> firstPages.add(isFirstPage);
        PanoramaClassificationEngine engine = PanoramaClassificationEngine.init();
        engine.addCallback(callback);
        engine.loadData(0, true, 1);
        // The next-page request is only sent after the first page's preload is stored in
        // JceCacheManager under the key "1" (UTF-8 bytes).
        UiWait.until("first page", () -> firstPages.size() == 1);
        // The next page's preload has been answered once it is kept.
        UiWait.until("preload", () -> JceCacheManager.getInstance()
                .loadScenerySpotList("1".getBytes(StandardCharsets.UTF_8)) != null);
        // The second call asks for the next page. It must reply with isFirstPage false and leave
        // two spots in the engine, showing the page was added to the first one rather than
        // replacing it.
        engine.loadData(0, false, 1);
        UiWait.until("next page", () -> firstPages.size() == 2);
        assertEquals(false, firstPages.get(1));
        assertEquals(2, engine.getSpots().size());
        engine.removeCallback(callback);
    }
}
