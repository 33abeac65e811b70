/*
 * Exercises VideoDetailActivity end to end against the test server. Each test opens the screen by
 * id through JumpUtil from a plain caller activity, waits for the server's answer, then checks
 * what the screen shows, stores or sends. Some tests swap one server handler for a wrapper that
 * records or changes the answer, and they restore the real handler in a finally block so later
 * tests see the normal server. Sign-in, offline mode and scrolling are shared helpers;
 * signInWithQq and goOffline are package-visible.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.LoginTest;
import com.tencent.qvrplay.login.WtLoginProcess;
import com.tencent.qvrplay.model.db.table.VideoLikeTable;
import com.tencent.qvrplay.model.db.table.VideoSourceInfoTable;
import com.tencent.qvrplay.protocol.qjce.GetVideoDetailRsp;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.protocol.qjce.ReportSniffStatusReq;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.sniff.VideoSniffer;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import server.AppServer;
import server.TestServer;

/** The video detail screen, opened by id as a deep link or a list opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * A bare activity whose only job is to start the detail screen, so its started-intent queue
     * holds the detail intent.
     */
    private Activity caller;

    @Before
    public void setUp() {
        TestServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen and waits for the server's answer: the video's name, or the error page. */
    private VideoDetailActivity openDetail(int videoId) throws Exception {
        // The intent JumpUtil builds is taken from the caller's queue and used to build the
        // screen, so the test gets the same extras a real launch would.
        JumpUtil.startVideoDetailById(caller, videoId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Either outcome ends the wait, so a test that expects the name must assert it itself,
        // because an error page also returns here.
        UiWait.until("detail", () -> !text(detail, R.id.video_name).isEmpty()
                || detail.findViewById(R.id.empty_view_error).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The text of the view, "" while the view is not in the window yet. */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Before the view is inflated this lookup gives null, which counts as empty text so that
        // waits can keep polling.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void seriesShowsItsTitleEpisodesAndThePlayUrlsOfTheChosenEpisode() throws Exception {
        VideoDetailActivity detail = openDetail(140);

        assertEquals("Coastline Diaries", text(detail, R.id.video_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_episode).getVisibility());
        assertEquals("3 episodes", text(detail, R.id.episode_total));
        RecyclerView episodes = ((EasyRecyclerView) detail.findViewById(R.id.episode_recycler)).getRecyclerView();
        // Three items in the adapter match the "3 episodes" label above.
        assertEquals(3, episodes.getAdapter().getItemCount());
        // The first episode (video 101) is loaded for the preview player, by quality.
        UiWait.until("play urls", () -> new VideoSourceInfoTable().findUrlsByVideoId(101) != null);
        HashMap<Integer, String> urls = new VideoSourceInfoTable().findUrlsByVideoId(101);
        // URLs are keyed by quality number, so quality 2 of video 101 maps to 101_2.mp4 on the
        // test server.
        assertEquals(TestServer.url() + "/files/video/101_2.mp4", urls.get(2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_player).getVisibility());

        // Tapping the second episode (video 102) loads that episode's URLs, checked here under
        // quality 1.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        UiWait.until("episode urls", () -> new VideoSourceInfoTable().findUrlsByVideoId(102) != null);
        assertEquals(TestServer.url() + "/files/video/102_1.mp4",
                new VideoSourceInfoTable().findUrlsByVideoId(102).get(1));
    }

    @Test
    public void likeCountsOnceAndSurvivesAReload() throws Exception {
        VideoDetailActivity detail = openDetail(105);
        TextView like = (TextView) detail.findViewById(R.id.video_like_count);
        // The server starts this video at one like.
        UiWait.until("like count", () -> "1".equals(like.getText().toString()));

        like.performClick();
        UiWait.until("like counted", () -> "2".equals(like.getText().toString()));
        assertTrue(like.isSelected());
        // A second tap does not take the like back; it only shows the cannot-unlike toast.
        like.performClick();
        assertEquals(detail.getString(R.string.video_like_cannot_unlike), ShadowToast.getTextOfLatestToast());
        detail.finish();

        // Reopening reads both the count and the selected state back, which shows the like was
        // stored and not only displayed.
        TextView reloaded = (TextView) openDetail(105).findViewById(R.id.video_like_count);
        UiWait.until("reloaded like count", () -> "2".equals(reloaded.getText().toString()));
        assertTrue(reloaded.isSelected());

        // Signed in, the like is synced to the account and still counted once. The server counts
        // up to the second of the last like; the sync answers in a later one.
        long countedUpTo = System.currentTimeMillis() / 1000;
        signInWithQq("10002", "小R");
        // For example, if the last like was counted at second 1000, the wait lasts until second
        // 1001 before the screen that syncs is opened.
        UiWait.until("a later second", () -> System.currentTimeMillis() / 1000 > countedUpTo);
        openDetail(105);
        // Opening the screen while signed in starts the sync, and the dirty set empties once the
        // server holds the like.
        UiWait.until("like synced", () -> new VideoLikeTable().getDirtyLikeIds().isEmpty());
        TextView synced = (TextView) openDetail(105).findViewById(R.id.video_like_count);
        // The count stays at 2, not 3, because the synced like is the one already counted before
        // sign-in.
        assertEquals("2", synced.getText().toString());
        assertTrue(synced.isSelected());
    }

    @Test
    public void aSignedInUserWritesListsAndDeletesAComment() throws Exception {
        // Signs in first so that the comment is written, and later listed, as this user's.
        signInWithQq("10001", "小Q");
        VideoDetailActivity first = openDetail(104);
        UiWait.until("comment count", () -> "0".equals(text(first, R.id.video_comment_count)));

        // Row 1 is the comment entry, just below the detail header at row 0.
        showCommentRow(first, 1);
        first.findViewById(R.id.comment_entry).performClick();
        // The input and the send button sit in a dialog, found as the latest dialog shown.
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.comment_input);
        ((EditText) input).setText("Great view");
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_send).performClick();
        UiWait.until("comment sent", () -> "1".equals(text(first, R.id.video_comment_count)));

        // A new screen lists it from the server, with the delete control for its writer.
        first.finish();
        // A fresh screen has to load the comment from the server, so a comment kept only on the
        // first screen would fail here.
        VideoDetailActivity second = openDetail(104);
        UiWait.until("comment count", () -> "1".equals(text(second, R.id.video_comment_count)));
        // Row 2 is the first comment, after the header and the entry.
        showCommentRow(second, 2);
        UiWait.until("comment row", () -> "Great view".equals(text(second, R.id.comment_content)));
        View delete = second.findViewById(R.id.delete);
        // The delete control shows because the signed-in user wrote this comment.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops to 0 only after the confirm dialog's positive button is pressed.
        UiWait.until("comment deleted", () -> "0".equals(text(second, R.id.video_comment_count)));
        second.finish();
        // A third opening checks that the deletion reached the server.
        VideoDetailActivity third = openDetail(104);
        // The wait accepts any count rather than 0, so if the delete was not kept the assert below
        // reports the actual number.
        UiWait.until("comment count", () -> !text(third, R.id.video_comment_count).isEmpty());
        assertEquals("0", text(third, R.id.video_comment_count));
    }

    @Test
    public void shareBoardSharesTheVideoLinkThroughTheChosenApp() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs the package the share board looks for, so that app's platform becomes a row on
        // the board.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        VideoDetailActivity detail = openDetail(101);

        detail.findViewById(R.id.video_share).performClick();
        ListView board = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Row 0 is expected to be that installed app, which getPlatform checks below.
        shadowOf(board).performItemClick(0);
        // The share is recorded asynchronously, so the last ShareAction is polled until it is set.
        UiWait.until("shared", () -> ShareAction.getLastShared() != null);

        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The shared link carries the video id as a query value, and the title is the video's
        // name.
        assertTrue(shared.getWeb().toUrl().contains("id=101"));
        assertEquals("Alpine Sunrise", shared.getWeb().getTitle());
        assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPageVideoIsSniffedWithTheDomainsScriptAndTheResultReported() throws Exception {
        final List<ReportSniffStatusReq> reports = new ArrayList<>();
        AppServer server = TestServer.server();
        // on returns the handler it replaces; passing null clears the slot briefly while the real
        // handler is kept to delegate to and to restore.
        final AppServer.Handler real = server.on(JceCmd._ReportSniffStatus, null);
        // The wrapper records each report and still answers through the real handler, so the app
        // gets its normal reply.
        server.on(JceCmd._ReportSniffStatus, call -> {
            reports.add(call.req(ReportSniffStatusReq.class));
            return real.handle(call);
        });
        try {
            VideoDetailActivity detail = openDetail(141);
            // The hidden page of the detail screen's sniffer.
            VideoSniffer sniffer = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "sniffPoster"), "sniffer");
            WebView page = ReflectionHelpers.getField(sniffer, "webView");
            UiWait.until("sniff page", () -> shadowOf(page).getLastLoadedUrl() != null);
            String loaded = shadowOf(page).getLastLoadedUrl();
            // The loaded URL is the domain's script on the test server, with the clarity and the
            // video page carried in the fragment; the clarity value itself is not checked.
            assertTrue(loaded, loaded.startsWith(TestServer.url() + "/files/sniff/video.example.js#clarity=")
                    && loaded.endsWith("#videopage=http://www.video.example/watch/141"));

            // The script found two qualities on the page and answers through the bridge.
            Object bridge = shadowOf(page).getJavascriptInterface("x5mtt");
            // The bridge method is found by reflection on the object registered as "x5mtt" and is
            // called the way the page script would call it.
            java.lang.reflect.Method result = bridge.getClass().getMethod("sniffVideoResult", String.class);
            result.setAccessible(true);
            // The JSON is a notify command carrying the URLs found on the page, as the script
            // would post it.
            result.invoke(bridge, "{\"cmd\":\"notify\",\"urls\":[\"\",\"http://video.example/141_1.mp4\","
                    + "\"http://video.example/141_2.mp4\"],\"clarityNum\":3,\"curIndex\":2}");
            UiWait.until("sniff report", () -> !reports.isEmpty());
            // A report with code 200 for video 141, together with the visible player, shows the
            // sniff result was used.
            assertEquals(200, reports.get(0).iErrorCode);
            assertEquals(141, reports.get(0).iVideoId);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.video_player).getVisibility());
        } finally {
            // Restores the real handler even when an assert fails, because TestServer's server is
            // reached statically and every test uses it.
            server.on(JceCmd._ReportSniffStatus, real);
        }
    }

    @Test
    public void offlineTheScreenShowsTheErrorPageWithARetry() throws Exception {
        // Goes offline before opening the screen so that its very first request fails.
        goOffline();
        VideoDetailActivity detail = openDetail(101);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view_error).getVisibility());
        // The comment area stays hidden while the error page shows.
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
        assertEquals(detail.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
    }

    /** No network: none is active and the server cannot be reached. */
    static void goOffline() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With no active network, connectivity checks report the device as offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Points the stored server address at port 1 on the local host, where no server answers,
        // so requests fail even if a connectivity check is skipped.
        app.getSharedPreferences("qvr_play_settings", android.content.Context.MODE_PRIVATE).edit()
                .putString("switch_server_address", "127.0.0.1:1").commit();
        // The engines are rebuilt so that they read the changed address.
        com.tencent.qvrplay.component.nac.NACManager.getInstance().rebuildEngines();
    }

    /** Scrolls the detail page's list (detail header, comment entry, comments) to the row. */
    private static void showCommentRow(VideoDetailActivity detail, int position) throws Exception {
        RecyclerView list = ((EasyRecyclerView) detail.findViewById(R.id.easy_recycler_view)).getRecyclerView();
        // Scrolling makes the row get bound; until it is bound, findViewHolderForAdapterPosition
        // returns null, and the wait polls for that.
        list.scrollToPosition(position);
        UiWait.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
    }

    /** Signs in through the QQ sign-in stand-in, answering as its server would. */
    static void signInWithQq(String uin, String nick) throws Exception {
        // Starts a password sign-in, then answers it through the helper with result code 0, the
        // given uin and nick, and the test signatures.
        WtLoginProcess.getInstance().requestSigWithPasswd(WtLoginProcess.wtAppId, uin, "secret");
        WloginSimpleInfo info = new WloginSimpleInfo();
        info._uin = Long.parseLong(uin);
        // The nick is encoded with the platform's default charset.
        info._nick = nick.getBytes();
        WtLoginProcess.getInstance().getHelper().respond(uin, 0, info, LoginTest.qqSigs(), null, null);
        // Sign-in completes asynchronously, so the wait ends once LoginProxy reports a logged-in
        // user.
        UiWait.until("signed in", () -> LoginProxy.getInstance().isLoggedIn());
    }

    /** On mobile data the download, confirmed past the warning, takes the quality picked for it. */
    @Test
    public void onMobileDataTheDownloadTakesThePickedQuality() throws Exception {
        VideoDetailActivity detail = openDetail(101);
        detail.findViewById(R.id.video_download).performClick();
        // The dialog counts as the quality picker only once it is an AlertDialog with a list view.
        UiWait.until("quality dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        // The video has qualities 1 and 2, and the screen starts at 2; the first row is 1.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        VideoDownloadProxy downloads = VideoDownloadProxy.getInstance(RuntimeEnvironment.getApplication());
        // Downloads are keyed by the video id as a string.
        UiWait.until("download", () -> downloads.getVideoDownloadInfo("101") != null);
        // The quality 1 URL shows that the picked row was used, not the starting quality 2.
        assertEquals(TestServer.url() + "/files/video/101_1.mp4", downloads.getVideoDownloadInfo("101").getVideoUrl());
    }

    /** A video of twelve hours or more shows its hours with its minutes and seconds. */
    @Test
    public void aVideoOfTwelveHoursOrMoreShowsItsHours() throws Exception {
        AppServer server = TestServer.server();
        // Keeps the real detail handler; the wrapper changes only the duration in its answer.
        final AppServer.Handler real = server.on(JceCmd._GetVideoDetail, null);
        server.on(JceCmd._GetVideoDetail, call -> {
            GetVideoDetailRsp rsp = (GetVideoDetailRsp) real.handle(call);
            // Clones the detail before changing it, so the server's stored video keeps its real
            // duration for other tests.
            rsp.stVideoDetail = (VideoDetail) rsp.stVideoDetail.clone();
            // 12 hours 30 minutes is 43200 + 1800 = 45000 seconds, which is expected to show as
            // 12:30:00.
            rsp.stVideoDetail.iDuration = 12 * 3600 + 30 * 60;
            return rsp;
        });
        try {
            assertEquals("12:30:00", text(openDetail(101), R.id.video_duration));
        } finally {
            // Puts the real handler back whether or not the assert passed.
            server.on(JceCmd._GetVideoDetail, real);
        }
    }
}
