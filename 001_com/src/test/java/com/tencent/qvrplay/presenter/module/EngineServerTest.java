package com.tencent.qvrplay.presenter.module;

import android.os.Looper;

import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.model.manager.CommentManager;
import com.tencent.qvrplay.presenter.contract.CommentContract;
import com.tencent.qvrplay.presenter.module.callback.VideoClassificationEngineCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoDetailCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendEngineCallback;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /** Runs the main looper until done() holds (requests go over HTTP on worker threads). */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void categoryListPagesThroughTheServer() throws Exception {
        final List<Object[]> pages = new ArrayList<Object[]>();
        VideoClassificationEngineCallback callback = new VideoClassificationEngineCallback() {
            @Override
            public void onVideosLoaded(int categoryId, int errorCode, boolean hasNext, byte[] pageContext,
                                       boolean isFirstPage, ArrayList<VideoInfo> videos) {
                pages.add(new Object[]{errorCode, hasNext, isFirstPage, videos});
            }
        };
        VideoClassificationEngine engine = VideoClassificationEngine.init();
        engine.addCallback(callback);
        engine.loadFirstPage(1);
        await(() -> pages.size() == 1);
        assertEquals(0, pages.get(0)[0]);
        assertEquals(true, pages.get(0)[1]);
        assertEquals(20, ((List<?>) pages.get(0)[3]).size());
        assertEquals("Alpine Sunrise", ((List<VideoInfo>) pages.get(0)[3]).get(0).sName);

        engine.getNextPage(1);
        await(() -> pages.size() == 2);
        assertEquals(false, pages.get(1)[1]);
        assertEquals(false, pages.get(1)[2]);
        assertEquals(4, ((List<?>) pages.get(1)[3]).size());
        assertEquals(24, engine.getVideoList().size());
        engine.removeCallback(callback);
    }

    static class DetailCallback implements VideoDetailCallback {
        int errorCode = 1;
        VideoDetail detail;
        ArrayList<VideoInfo> related;

        @Override
        public void onVideoDetailLoaded(int errorCode, VideoDetail detail) {
            this.errorCode = errorCode;
            this.detail = detail;
        }

        @Override
        public void onRecommendVideosLoaded(ArrayList<VideoInfo> videos) {
            related = videos;
        }

        @Override
        public void onCommentCountLoaded(int count) {
        }

        @Override
        public void onVideoSourceLoaded(HashMap<Integer, String> urls) {
        }
    }

    @Test
    public void detailAndMissingVideo() throws Exception {
        final DetailCallback callback = new DetailCallback();
        VideoDetailEngine engine = new VideoDetailEngine();
        engine.addCallback(callback);
        engine.loadVideoDetail(105);
        await(() -> callback.errorCode != 1);
        assertEquals(0, callback.errorCode);
        assertEquals("Northern Lights", callback.detail.sName);
        assertTrue(callback.detail.sPreviewPicUrl.startsWith(TestServer.url()));
        await(() -> callback.related != null);
        assertFalse(callback.related.isEmpty());

        callback.errorCode = 1;
        engine.loadVideoDetail(999);
        await(() -> callback.errorCode != 1);
        assertEquals(-201, callback.errorCode);
        assertNull(callback.detail);
    }

    /** A write on an invalid comment session (-302) logs in to comments and is sent again. */
    @Test
    public void commentLoginOnSessionInvalid() throws Exception {
        final String[] sent = new String[2];
        CommentContract.View view = new FakeCommentView() {
            @Override
            public void onCommentSendResult(int errorCode, String commentId, String message) {
                sent[0] = String.valueOf(errorCode);
                sent[1] = commentId;
            }
        };
        CommentManager manager = new CommentManager(view, "video_" + System.nanoTime());
        manager.postComment("Great view");
        await(() -> sent[0] != null);
        assertEquals("0", sent[0]);
        assertNotNull(sent[1]);
    }

    /** With the server gone, the recommend page comes from the JCE cache of the last reply. */
    @Test
    public void recommendFallsBackToCacheOffline() throws Exception {
        final List<Object[]> results = new ArrayList<Object[]>();
        VideoRecommendEngineCallback callback = (errorCode, blocks) -> results.add(new Object[]{errorCode, blocks});
        VideoRecommendEngine engine = VideoRecommendEngine.init();
        engine.addCallback(callback);
        engine.requestRecommend();
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0)[0]);

        SharedPreferencesHelper.setSwitchServerAddress(RuntimeEnvironment.getApplication(), "127.0.0.1:1");
        NACManager.getInstance().rebuildEngines();
        engine.requestRecommend();
        await(() -> results.size() == 2);
        assertEquals(0, results.get(1)[0]);
        List<VideoRecommendBlock> blocks = (List<VideoRecommendBlock>) results.get(1)[1];
        assertEquals("Travel", blocks.get(3).sHeadTitle);
        engine.removeCallback(callback);
    }

    abstract static class FakeCommentView implements CommentContract.View {
        public void onCommentListLoaded(int errorCode, boolean isFirstPage, boolean hasNext, ArrayList<CommentInfo> comments) {
        }

        public void onCommentDeleteResult(int errorCode, String commentId) {
        }

        public void onCommentResult(int errorCode) {
        }

        public void showError(String msg) {
        }

        public void showWarning(String msg) {
        }

        public void showMessage(String msg) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void setPresenter(CommentContract.Presenter presenter) {
        }
    }
}
