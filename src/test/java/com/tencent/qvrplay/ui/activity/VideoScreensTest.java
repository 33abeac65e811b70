/*
 * Exercises the video tab's screens against a local TestServer that is started before each test.
 * Screens are opened through JumpUtil from a caller activity, and startNext builds the activity
 * last launched, then makes it the new caller, so each step chains from the previous screen. Lists
 * are read through their RecyclerArrayAdapter, and UiWait.until polls for the expected count
 * because loads finish asynchronously. Play history is seeded by watch, which opens and leaves
 * detail pages. One test wraps the server's play-record handler to merge in an extra record, then
 * restores the handler and signs out in finally.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.bean.RecommendItem;
import com.tencent.qvrplay.model.manager.VideoClassificationDataManager;
import com.tencent.qvrplay.model.db.table.VideoPlayRecordTable;
import com.tencent.qvrplay.protocol.qjce.GetPlayRecordRsp;
import com.tencent.qvrplay.protocol.qjce.JceCmd;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.fragment.VideoClassificationFragment;
import com.tencent.qvrplay.ui.fragment.VideoFragment;
import com.tencent.qvrplay.ui.view.HackyViewPager;
import com.tencent.qvrplay.ui.view.VideoClassificationView;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.TestServer;

/** The video tab's pages, topics, brands, play history and panoramas. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * The activity that JumpUtil launches from and whose shadow startNext reads first; startNext
     * replaces it with each screen it builds.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Runs before every test, so every screen's requests have a server to answer.
        TestServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releaseOrientation() {
        // This static release runs after every test, whichever screen created the provider.
        GvrOrientationProvider.destroy();
    }

    @Test
    public void videoTabShowsTheRecommendPageThenPagesACategoryAndKeepsItOffline() throws Exception {
        // The loop keeps the last VideoFragment among the main activity's fragments; if there is
        // none, videos stays null and the next line throws.
        MainActivity main = AppStart.launch();
        VideoFragment videos = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                videos = (VideoFragment) fragment;
            }
        }
        final ViewPager pager = (ViewPager) videos.getView().findViewById(R.id.viewpager);
        // The tab is ready once the pager has an adapter with five pages: the recommend page at
        // index 0 and category pages after it.
        UiWait.until("video tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        final RecyclerView blocks = ((EasyRecyclerView) UiWait.viewIn(pager, 0, R.id.easyrecyclerView)).getRecyclerView();
        final RecyclerArrayAdapter<?> recommend = (RecyclerArrayAdapter<?>) blocks.getAdapter();
        UiWait.until("recommend blocks", () -> recommend.getCount() > 0);
        // header returns an index among the adapter's items, or -1 when no header has that title.
        assertTrue(header(recommend, "Travel") >= 0);
        // The Topics section's "More" opens the video topic list.
        int topics = recommend.getHeaderCount() + header(recommend, "Topics");
        // Adding the adapter's header count turns the item index into an adapter position. For
        // example, one header view with Topics at item 4 gives view holder position 5.
        blocks.findViewHolderForAdapterPosition(topics).itemView.findViewById(R.id.header_more).performClick();
        assertEquals(VideoTopicCollectionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The jump is made without smooth scrolling, so page 1 is laid out before its views are
        // looked up.
        pager.setCurrentItem(1, false);
        final EasyRecyclerView travelList = (EasyRecyclerView) UiWait.viewIn(pager, 1, R.id.classification_recycler);
        final RecyclerArrayAdapter<?> travel = (RecyclerArrayAdapter<?>) travelList.getRecyclerView().getAdapter();
        // The first page of the category holds 20 videos.
        UiWait.until("first page", () -> travel.getCount() == 20);
        assertEquals("Alpine Sunrise", ((VideoInfo) travel.getItem(0)).sName);
        assertEquals("03:30", text(travelList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView,
                R.id.video_duration));
        // Reaching the list's end shows the load-more row, which asks for the next page.
        travelList.getRecyclerView().scrollToPosition(travel.getItemCount() - 1);
        // The count going from 20 to 24 shows the second page arrived with four more videos.
        UiWait.until("second page", () -> travel.getCount() == 24);

        // Offline, a pull to refresh shows the page kept from the last load; it has more, so the
        // list's end, still in view, goes on with the next page kept.
        VideoDetailActivityTest.goOffline();
        // The current first item is kept by identity: a reload brings a new object with the same
        // name, so only a reference check can tell them apart.
        final Object shown = travel.getItem(0);
        ((VideoClassificationView) UiWait.viewIn(pager, 1, R.id.video_classification_view)).onRefresh();
        // Both conditions are needed. The count of 24 shows both cached pages are back, and a
        // different object at 0 shows the list was reloaded rather than left as it was.
        UiWait.until("cached pages", () -> travel.getCount() == 24 && travel.getItem(0) != shown);
        assertEquals("Alpine Sunrise", ((VideoInfo) travel.getItem(0)).sName);
    }

    /** A category page that the system rebuilds after its activity is recreated still loads. */
    @Test
    public void aRecreatedCategoryPageStillLoadsItsVideos() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds the fragment at once, so it exists, under tag "travel", before the
        // activity is recreated.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new VideoClassificationFragment("Travel", 1, new VideoClassificationDataManager()), "travel").commitNow();
        host.recreate();
        // After recreate, the fragment is fetched again by tag, because the instance added above
        // belonged to the destroyed activity.
        VideoClassificationFragment page = (VideoClassificationFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag("travel");
        // The load is started by hand on the rebuilt page.
        page.refreshData();
        final RecyclerArrayAdapter<?> travel = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) page.getView()
                .findViewById(R.id.classification_recycler)).getRecyclerView().getAdapter();
        UiWait.until("videos", () -> travel.getCount() > 0);
        assertEquals("Alpine Sunrise", ((VideoInfo) travel.getItem(0)).sName);
    }

    @Test
    public void topicCollectionTopicAndBrandPagesListTheirVideos() throws Exception {
        JumpUtil.startVideoTopicCollection(caller);
        Activity collection = startNext(VideoTopicCollectionActivity.class);
        final RecyclerArrayAdapter<?> topics = list(collection, R.id.topic_collection_recycler);
        UiWait.until("topics", () -> topics.getCount() == 2);
        assertEquals("Wonders of Nature", ((VideoTopicInfo) topics.getItem(0)).sName);

        // The caller is now the topic collection screen, so the topic page is launched from there.
        JumpUtil.startVideoTopicById(caller, 201);
        Activity topic = startNext(VideoTopicActivity.class);
        final RecyclerArrayAdapter<?> topicVideos = list(topic, R.id.easy_recycler_view);
        UiWait.until("topic videos", () -> topicVideos.getCount() == 5);
        assertEquals("Places to stand in.", text(topic, R.id.video_topic_brief).trim());

        Intent brandIntent = new Intent().putExtra("video_brand_id", 302);
        // The brand screen is built directly from an intent holding only the brand id, so the
        // caller stays the topic screen.
        Activity brand = Robolectric.buildActivity(VideoBrandActivity.class, brandIntent).setup().get();
        final RecyclerArrayAdapter<?> brandVideos = list(brand, R.id.easy_recycler_view);
        UiWait.until("brand videos", () -> brandVideos.getCount() == 7);
        assertEquals("Music and sports in VR.", text(brand, R.id.video_brand_brief));
        assertEquals("Concert Front Row", ((VideoInfo) brandVideos.getItem(0)).sName);
        // The poster comes from the server's image, over the placeholder colour.
        final ImageView poster = (ImageView) brand.findViewById(R.id.video_brand_preview);
        // The wait ends only when an image has been loaded as a bitmap, not while the placeholder
        // is shown.
        UiWait.until("brand poster", () -> poster.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void watchedVideosAreInThePlayHistoryUntilDeletedOrCleared() throws Exception {
        // Each watch leaves a play record for that video on this device.
        watch(102, "Desert Night");
        watch(103, "Coral Reef Dive");

        JumpUtil.startVideoPlayRecord(caller);
        Activity history = startNext(VideoPlayRecordActivity.class);
        final RecyclerArrayAdapter<?> records = list(history, R.id.play_history_recycler);
        // Three rows: one day header, whose id is -1, and the two watched videos.
        UiWait.until("records", () -> records.getCount() == 3);
        assertEquals(-1, ((VideoPlayRecord) records.getItem(0)).iId);
        UiWait.until("day header", () -> history.findViewById(R.id.header_title) != null);
        assertEquals(history.getString(R.string.play_time_scale_today), text(history, R.id.header_title));

        // Edit mode: the tapped record is selected, and delete removes it.
        int coralReef = ((VideoPlayRecord) records.getItem(1)).iId == 103 ? 1 : 2;
        history.findViewById(R.id.toolbar_edit).performClick();
        RecyclerView rows = ((EasyRecyclerView) history.findViewById(R.id.play_history_recycler)).getRecyclerView();
        rows.findViewHolderForAdapterPosition(coralReef).itemView.performClick();
        history.findViewById(R.id.bottom_delete).performClick();
        // The header and Desert Night remain, so Desert Night sits at position 1.
        assertEquals(2, records.getCount());
        assertEquals("Desert Night", ((VideoPlayRecord) records.getItem(1)).sName);

        history.findViewById(R.id.toolbar_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until("history cleared", () -> records.getCount() == 0);
        View empty = ((EasyRecyclerView) history.findViewById(R.id.play_history_recycler)).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(history.getString(R.string.play_history_empty), text(empty, R.id.empty_text));

        // Signed in, the account's records merge from the server: one that another phone played
        // three days ago falls under this week.
        final VideoPlayRecord elsewhere = new VideoPlayRecord();
        elsewhere.iId = 104;
        // 3 × 86 400 000 ms is 259 200 000 ms, three days before now.
        elsewhere.lPlayTime = System.currentTimeMillis() - 3 * 86400000L;
        AppServer server = TestServer.server();
        // on hands back the handler in place, which the wrapper below delegates to and finally
        // restores.
        final AppServer.Handler real = server.on(JceCmd._GetPlayRecord, null);
        server.on(JceCmd._GetPlayRecord, call -> {
            // The real response is built first, and the extra record is appended to its list.
            GetPlayRecordRsp rsp = (GetPlayRecordRsp) real.handle(call);
            rsp.vVideoPlayRecord.add(elsewhere);
            return rsp;
        });
        // finally restores the server's handler and signs out, so a failed assertion does not
        // leave later tests signed in or with altered responses.
        try {
            VideoDetailActivityTest.signInWithQq("10003", "小S");
            JumpUtil.startVideoPlayRecord(caller);
            Activity merged = startNext(VideoPlayRecordActivity.class);
            final RecyclerArrayAdapter<?> mergedRecords = list(merged, R.id.play_history_recycler);
            // The local history was cleared above, so two rows remain: one day header and the
            // merged record.
            UiWait.until("merged records", () -> mergedRecords.getCount() == 2);
            UiWait.until("day header", () -> merged.findViewById(R.id.header_title) != null);
            assertEquals(merged.getString(R.string.play_time_scale_week), text(merged, R.id.header_title));
        } finally {
            server.on(JceCmd._GetPlayRecord, real);
            LoginProxy.getInstance().logout();
        }
    }

    /** Opens the video's page and leaves it, which saves where its preview stopped. */
    private void watch(int videoId, final String name) throws Exception {
        // The detail intent is built from the caller's next started activity directly, so the
        // caller is not replaced by the detail page.
        JumpUtil.startVideoDetailById(caller, videoId);
        final ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // The wait checks that the view exists and shows the expected name, so a page for another
        // video cannot pass.
        UiWait.until("detail", () -> detail.get().findViewById(R.id.video_name) != null
                && name.equals(text(detail.get(), R.id.video_name)));
        // pause and stop without destroy leave the page the way the method's comment describes,
        // which saves the record.
        detail.pause().stop();
    }

    @Test
    public void aPanoramaOpensAndItsPicturesPageInTheViewer() throws Exception {
        // The spot carries only an id and a name; the screen fetches the rest.
        ScenerySpotInfo spot = new ScenerySpotInfo();
        spot.iId = 601;
        spot.sName = "Great Wall at Dawn";
        JumpUtil.startPanoramaDetail(caller, spot);
        final Activity detail = startNext(PanoramaDetailActivity.class);
        // The picture count fills in only after the detail has loaded, so the wait depends on its
        // text being non-empty.
        UiWait.until("panorama detail", () -> detail.findViewById(R.id.panorama_pic_count) != null
                && text(detail, R.id.panorama_pic_count).length() > 0);
        assertEquals("Great Wall at Dawn", text(detail, R.id.panorama_name));
        assertEquals(String.format(detail.getString(R.string.panorama_pic_count), 2), text(detail, R.id.panorama_pic_count));

        ViewGroup strip = (ViewGroup) detail.findViewById(R.id.imageListView);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        Activity viewer = startNext(ImagePagerActivity.class);
        HackyViewPager pictures = (HackyViewPager) viewer.findViewById(R.id.preview_viewpager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
        pictures.setCurrentItem(0);
        assertEquals(0, pictures.getCurrentItem());
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // Some launches are recorded on the caller and others on the application, so the
        // application's shadow is checked when the caller has none.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each built screen becomes the caller, so later JumpUtil calls and lookups start from it.
        caller = activity;
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerArrayAdapter<?> list(Activity activity, int id) {
        return (RecyclerArrayAdapter<?>) ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView().getAdapter();
    }

    private static int header(RecyclerArrayAdapter<?> adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to RecommendItem, so this helper fits only the recommend list.
            RecommendItem item = (RecommendItem) adapter.getItem(i);
            if (item.isHeader() && title.equals(item.getHeaderTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Two accounts that played the same video each keep their own place in it. */
    @Test
    public void anotherAccountsPlayLeavesThisAccountsRecord() {
        // Two accounts save records for video 102; account 10002 then saves again with progress
        // 90, and account 10001 must still read 30.
        VideoPlayRecordTable table = new VideoPlayRecordTable();
        VideoPlayRecord played = new VideoPlayRecord();
        played.iId = 102;
        played.iPlayProgress = 30;
        played.lPlayTime = 1000;
        table.insertPlayRecord("10001", new PlayRecord(null, played));
        table.insertPlayRecord("10002", new PlayRecord(null, played));
        // The same VideoPlayRecord object is changed after the first two inserts, so the assertion
        // reads what the table stored for 10001.
        played.iPlayProgress = 90;
        played.lPlayTime = 2000;
        table.insertPlayRecord("10002", new PlayRecord(null, played));
        assertEquals(30, table.getPlayRecordById(102, "10001").getVideoPlayRecord().iPlayProgress);
    }

    /** Deleting every record in edit mode empties the history: no day header stays, nor the clear button. */
    @Test
    public void deletingEveryRecordLeavesAnEmptyHistory() throws Exception {
        // Opening the history reads the account afresh; an earlier sign-out may have left one cached.
        JumpUtil.startVideoPlayRecord(caller);
        final EasyRecyclerView first = (EasyRecyclerView) startNext(VideoPlayRecordActivity.class)
                .findViewById(R.id.play_history_recycler);
        // The first open's wait ends once the empty view shows, meaning its load finished before
        // the video is watched.
        UiWait.until("first load", () -> first.getEmptyView().getVisibility() == View.VISIBLE);
        watch(102, "Desert Night");
        JumpUtil.startVideoPlayRecord(caller);
        Activity history = startNext(VideoPlayRecordActivity.class);
        final RecyclerArrayAdapter<?> records = list(history, R.id.play_history_recycler);
        // More than one row means the day header plus at least one record.
        UiWait.until("records", () -> records.getCount() > 1);
        history.findViewById(R.id.toolbar_edit).performClick();
        EasyRecyclerView rows = (EasyRecyclerView) history.findViewById(R.id.play_history_recycler);
        for (int i = 0; i < records.getCount(); i++) {
            // Rows with id -1 are day headers and are skipped; every other row is tapped, which
            // selects it.
            if (((VideoPlayRecord) records.getItem(i)).iId != -1) {
                rows.getRecyclerView().findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        history.findViewById(R.id.bottom_delete).performClick();
        // A back press is sent as a down event and an up event after the delete.
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With every record deleted, the empty view shows and the clear button is hidden.
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.toolbar_clear).getVisibility());
    }
}
