package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.WtLoginProcess;
import com.tencent.qvrplay.model.db.table.VideoSourceInfoTable;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.protocol.qjce.ReportSniffStatusReq;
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

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import server.AppServer;
import server.TestServer;

/** The video detail screen (jobs 8-11), opened by id as a deep link or a list opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VideoDetailActivity openDetail(int videoId) {
        JumpUtil.startVideoDetailById(caller, videoId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        AppStart.settle(1000);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void seriesShowsItsTitleEpisodesAndThePlayUrlsOfTheChosenEpisode() {
        VideoDetailActivity detail = openDetail(140);

        assertEquals("Coastline Diaries", text(detail, R.id.video_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_episode).getVisibility());
        assertEquals("3 episodes", text(detail, R.id.episode_total));
        RecyclerView episodes = ((EasyRecyclerView) detail.findViewById(R.id.episode_recycler)).getRecyclerView();
        assertEquals(3, episodes.getAdapter().getItemCount());
        // The first episode (video 101) is loaded for the preview player, by quality.
        HashMap<Integer, String> urls = new VideoSourceInfoTable().findUrlsByVideoId(101);
        assertEquals(TestServer.url() + "/files/video/101_2.mp4", urls.get(2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_player).getVisibility());

        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.settle(500);
        assertEquals(TestServer.url() + "/files/video/102_1.mp4",
                new VideoSourceInfoTable().findUrlsByVideoId(102).get(1));
    }

    @Test
    public void likeCountsOnceAndSurvivesAReload() {
        VideoDetailActivity detail = openDetail(105);
        TextView like = (TextView) detail.findViewById(R.id.video_like_count);
        assertEquals("1", like.getText().toString());

        like.performClick();
        AppStart.settle(500);
        assertEquals("2", like.getText().toString());
        assertTrue(like.isSelected());
        like.performClick();
        assertEquals(detail.getString(R.string.video_like_cannot_unlike), ShadowToast.getTextOfLatestToast());
        detail.finish();

        TextView reloaded = (TextView) openDetail(105).findViewById(R.id.video_like_count);
        assertEquals("2", reloaded.getText().toString());
        assertTrue(reloaded.isSelected());
    }

    @Test
    public void aSignedInUserWritesListsAndDeletesAComment() {
        signInWithQq("10001", "小Q");
        VideoDetailActivity detail = openDetail(104);
        assertEquals("0", text(detail, R.id.video_comment_count));

        showCommentRow(detail, 1);
        detail.findViewById(R.id.comment_entry).performClick();
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.comment_input);
        ((EditText) input).setText("Great view");
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_send).performClick();
        AppStart.settle(1000);
        assertEquals("1", text(detail, R.id.video_comment_count));

        // A new screen lists it from the server, with the delete control for its writer.
        detail.finish();
        detail = openDetail(104);
        assertEquals("1", text(detail, R.id.video_comment_count));
        showCommentRow(detail, 2);
        assertEquals("Great view", text(detail, R.id.comment_content));
        View delete = detail.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertEquals("0", text(detail, R.id.video_comment_count));
        detail.finish();
        assertEquals("0", text(openDetail(104), R.id.video_comment_count));
    }

    @Test
    public void shareBoardSharesTheVideoLinkThroughTheChosenApp() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        VideoDetailActivity detail = openDetail(101);

        detail.findViewById(R.id.video_share).performClick();
        ListView board = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(board).performItemClick(0);
        AppStart.settle(500);

        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertTrue(shared.getWeb().toUrl().contains("id=101"));
        assertEquals("Alpine Sunrise", shared.getWeb().getTitle());
        assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPageVideoIsSniffedWithTheDomainsScriptAndTheResultReported() throws Exception {
        final List<ReportSniffStatusReq> reports = new ArrayList<>();
        AppServer server = TestServer.server();
        final AppServer.Handler real = server.on(JceCmd._ReportSniffStatus, null);
        server.on(JceCmd._ReportSniffStatus, call -> {
            reports.add(call.req(ReportSniffStatusReq.class));
            return real.handle(call);
        });
        try {
            VideoDetailActivity detail = openDetail(141);
            // The hidden page of the detail screen's sniffer.
            VideoSniffer sniffer = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "sniffPoster"), "sniffer");
            WebView page = ReflectionHelpers.getField(sniffer, "webView");
            String loaded = shadowOf(page).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(TestServer.url() + "/files/sniff/video.example.js#clarity=")
                    && loaded.endsWith("#videopage=http://www.video.example/watch/141"));

            // The script found two qualities on the page and answers through the bridge.
            Object bridge = shadowOf(page).getJavascriptInterface("x5mtt");
            java.lang.reflect.Method result = bridge.getClass().getMethod("sniffVideoResult", String.class);
            result.setAccessible(true);
            result.invoke(bridge, "{\"cmd\":\"notify\",\"urls\":[\"\",\"http://video.example/141_1.mp4\","
                    + "\"http://video.example/141_2.mp4\"],\"clarityNum\":3,\"curIndex\":2}");
            UiWait.until("sniff report", () -> !reports.isEmpty());
            assertEquals(200, reports.get(0).iErrorCode);
            assertEquals(141, reports.get(0).iVideoId);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.video_player).getVisibility());
        } finally {
            server.on(JceCmd._ReportSniffStatus, real);
        }
    }

    @Test
    public void offlineTheScreenShowsTheErrorPageWithARetry() {
        goOffline();
        VideoDetailActivity detail = openDetail(101);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view_error).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
        assertEquals(detail.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
    }

    /** No network: none is active and the server cannot be reached. */
    static void goOffline() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.getSharedPreferences("qvr_play_settings", android.content.Context.MODE_PRIVATE).edit()
                .putString("switch_server_address", "127.0.0.1:1").commit();
        com.tencent.qvrplay.component.nac.NACManager.getInstance().rebuildEngines();
    }

    /** Scrolls the detail page's list (detail header, comment entry, comments) to the row. */
    private static void showCommentRow(VideoDetailActivity detail, int position) {
        RecyclerView list = ((EasyRecyclerView) detail.findViewById(R.id.easy_recycler_view)).getRecyclerView();
        list.scrollToPosition(position);
        AppStart.settle(100);
    }

    /** Signs in through the QQ sign-in stand-in, answering as its server would. */
    private static void signInWithQq(String uin, String nick) {
        WtLoginProcess.getInstance().requestSigWithPasswd(WtLoginProcess.wtAppId, uin, "secret");
        WloginSimpleInfo info = new WloginSimpleInfo();
        info._uin = Long.parseLong(uin);
        info._nick = nick.getBytes();
        WUserSigInfo sigs = new WUserSigInfo();
        sigs.tickets.put(64, new Ticket("a2".getBytes(), "a2key".getBytes()));
        sigs.tickets.put(128, new Ticket("st".getBytes(), "stkey".getBytes()));
        sigs.tickets.put(4096, new Ticket("skey".getBytes(), null));
        sigs.tickets.put(1 << 19, new Ticket("sid".getBytes(), null));
        sigs.tickets.put(1 << 17, new Ticket("vkey".getBytes(), null));
        WtLoginProcess.getInstance().getHelper().respond(uin, 0, info, sigs, null, null);
        AppStart.settle(500);
        assertTrue(LoginProxy.getInstance().isLoggedIn());
    }
}
