/*
 * UI tests for the game tab, its category and topic pages, and the game detail page, run against
 * the test server that setUp starts. Two tests launch the whole app through AppStart.launch on a
 * fixed 360x640dp xhdpi screen and destroy GvrOrientationProvider in finally. The others host a
 * fragment in a plain FragmentActivity or build one activity with an id extra. Each test waits
 * with UiWait.until for loaded data, reads list contents through the EasyRecyclerView adapters
 * that the list and listIn helpers return, and clicks views to check what gets started. The
 * offline tests switch the network off through VideoDetailActivityTest.goOffline.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.manager.GameClassificationDataManager;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.ui.fragment.GameClassificationFragment;
import com.tencent.qvrplay.ui.fragment.GameFragment;
import com.tencent.qvrplay.ui.view.GameClassificationView;
import com.tencent.qvrplay.ui.view.GameRecommendView;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game tab's recommend and category pages, topics, and a game's detail page. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fromTheStartTheGameTabShowsTheCatalogue() throws Exception {
        MainActivity activity = AppStart.launch();
        try {
            ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
            final String more = activity.getString(R.string.game_section_more);
            // shownTexts only collects views that are shown and on screen, so the wait ends when
            // the section titles and a "More" link are actually visible.
            UiWait.until("game catalogue shown", () -> {
                List<String> texts = AppStart.shownTexts(activity.getWindow().getDecorView());
                return texts.contains("Best with a Controller") && texts.contains("Topics") && texts.contains(more);
            });
            // The Topics section's "More" opens the game topic list.
            ArrayList<View> links = new ArrayList<>();
            // Every section header has a "More" link, so the header_title in each link's parent is
            // read to pick the one under "Topics".
            activity.getWindow().getDecorView().findViewsWithText(links, more, View.FIND_VIEWS_WITH_TEXT);
            for (View link : links) {
                if ("Topics".equals(((TextView) ((View) link.getParent()).findViewById(R.id.header_title)).getText().toString())) {
                    link.performClick();
                }
            }
            // The click is checked through the activity's start queue, not by running
            // GameTopicCollectionActivity.
            assertEquals(GameTopicCollectionActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Done in finally, so it runs whether or not the assertions pass.
            GvrOrientationProvider.destroy();
        }
    }

    @Test
    public void gameTabPagesACategory() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment fragment = new GameFragment();
        // commitNow adds the fragment synchronously, so getView is already available on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.game_viewpager);
        UiWait.until("game tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        // Page 2 is the third category page. listIn finds the list inside that page's view, and
        // the page must list two games, first "Cube Garden".
        pager.setCurrentItem(2, false);
        final RecyclerArrayAdapter<?> puzzle = listIn(pager, 2, R.id.classification_recycler);
        UiWait.until("puzzle games", () -> puzzle.getCount() == 2);
        assertEquals("Cube Garden", ((SimpleAppModel) puzzle.getItem(0)).title);
    }

    /** A category page that the system rebuilds after its activity is recreated still loads. */
    @Test
    public void aRecreatedCategoryPageStillLoadsItsGames() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new GameClassificationFragment("Puzzle", 12, new GameClassificationDataManager()), "puzzle").commitNow();
        // recreate destroys and rebuilds the activity. The fragment manager restores the page
        // under the tag "puzzle", so the test fetches that restored instance rather than the one
        // it created.
        host.recreate();
        GameClassificationFragment page = (GameClassificationFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag("puzzle");
        // The restored page is asked to load again, and its list must still fill with the two
        // puzzle games.
        page.refreshData();
        final RecyclerArrayAdapter<?> puzzle = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) page.getView()
                .findViewById(R.id.classification_recycler)).getRecyclerView().getAdapter();
        UiWait.until("puzzle games", () -> puzzle.getCount() == 2);
        assertEquals("Cube Garden", ((SimpleAppModel) puzzle.getItem(0)).title);
    }

    /** A failed load reported to the recommend or a category page ends the spinner: the page shows its error state. */
    @Test
    public void gamePagesLeaveTheSpinnerForAFailedLoad() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment fragment = new GameFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.game_viewpager);
        UiWait.until("game tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        GameRecommendView recommend = (GameRecommendView) UiWait.viewIn(pager, 0, R.id.game_recommend_view);
        // Reports a failure with an empty message directly, without a failing request.
        recommend.showError("");
        // This list has no error layout of its own, so its error state is the list with its pull to refresh.
        assertEquals(View.VISIBLE, ((EasyRecyclerView) recommend.findViewById(R.id.game_easy_recyclerView))
                .getSwipeToRefresh().getVisibility());

        pager.setCurrentItem(2, false);
        GameClassificationView category = (GameClassificationView) UiWait.viewIn(pager, 2, R.id.game_classification_view);
        // The category list has its own error view, which must become visible.
        category.showError("");
        assertEquals(View.VISIBLE, ((EasyRecyclerView) category.findViewById(R.id.classification_recycler))
                .getErrorView().getVisibility());
    }

    @Test
    public void topicPagesListTheirGames() throws Exception {
        // The collection activity lists topics, first "Best with a Controller". Topic 501 then
        // lists three games, first "Space Rangers VR".
        Activity collection = Robolectric.buildActivity(GameTopicCollectionActivity.class).setup().get();
        final RecyclerArrayAdapter<?> topics = list(collection, R.id.topic_collection_recycler);
        UiWait.until("topics", () -> topics.getCount() > 0);
        assertEquals("Best with a Controller", ((GameTopicInfo) topics.getItem(0)).sName);

        Intent intent = new Intent().putExtra("game_topic_id", 501);
        Activity topic = Robolectric.buildActivity(GameTopicActivity.class, intent).setup().get();
        final RecyclerArrayAdapter<?> games = list(topic, R.id.easy_recycler_view);
        UiWait.until("topic games", () -> games.getCount() == 3);
        assertEquals("Space Rangers VR", ((SimpleAppModel) games.getItem(0)).title);
    }

    @Test
    public void detailShowsTheGameAndItsButtonStartsTheDownload() throws Exception {
        Intent intent = new Intent().putExtra("game_info_id", 401);
        final Activity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // The header is the comment list's first row, in the window once the list lays it out.
        UiWait.until("detail", () -> activity.findViewById(R.id.game_detail_item_name) != null
                && "Space Rangers VR".equals(((TextView) activity.findViewById(R.id.game_detail_item_name)).getText().toString()));
        // The expected size text comes from FileUtil.formatSize(65536), so the check follows
        // whatever format that method produces.
        assertEquals(FileUtil.formatSize(64 * 1024),
                ((TextView) activity.findViewById(R.id.game_detail_item_size)).getText().toString());

        // The network is reported as Wi-Fi before the download button is clicked.
        UiWait.onWifi();
        activity.findViewById(R.id.game_detail_item_download_btn).performClick();
        // Waits until DownloadProxy holds a task, then checks that the first task is this game.
        UiWait.until("download task", () -> !DownloadProxy.getInstance().getAllDownloadInfos().isEmpty());
        assertEquals(DownloadProxy.getInstance().getAllDownloadInfos().get(0).name, "Space Rangers VR");
    }

    @Test
    public void detailWithoutNetworkShowsTheRetryView() throws Exception {
        // With the network off, setup already shows the network_unable toast. Once the spinner is
        // gone, the error view must be visible and the comment list hidden.
        VideoDetailActivityTest.goOffline();
        Intent intent = new Intent().putExtra("game_info_id", 401);
        final Activity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
        UiWait.until("failed request", () -> activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.comment_view).getVisibility());
    }

    /**
     * Both helpers return the adapter behind an EasyRecyclerView: one found in an activity, the
     * other inside a pager page through UiWait.viewIn.
     */
    private static RecyclerArrayAdapter<?> list(Activity activity, int id) {
        return (RecyclerArrayAdapter<?>) ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView().getAdapter();
    }

    private static RecyclerArrayAdapter<?> listIn(ViewPager pager, int page, int id) throws Exception {
        return (RecyclerArrayAdapter<?>) ((EasyRecyclerView) UiWait.viewIn(pager, page, id)).getRecyclerView().getAdapter();
    }

    @Test
    public void detailRetriedAfterLeavingAndComingBackShowsTheGame() throws Exception {
        VideoDetailActivityTest.goOffline();
        Intent intent = new Intent().putExtra("game_info_id", 401);
        ActivityController<GameDetailActivity> controller = Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
        final Activity activity = controller.get();
        UiWait.until("failed request", () -> activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        // Pauses and resumes the activity after the failure, as when leaving the screen and coming
        // back.
        controller.pause().resume();

        // The server is started again and the network set to Wi-Fi, then the error view's retry
        // button must load the game.
        TestServer.start();
        UiWait.onWifi();
        activity.findViewById(R.id.empty_view_error).findViewById(R.id.error_update_btn).performClick();
        UiWait.until("detail", () -> activity.findViewById(R.id.game_detail_item_name) != null
                && "Space Rangers VR".equals(((TextView) activity.findViewById(R.id.game_detail_item_name)).getText().toString()));
    }

    /** A game section's "More" opens its category on the game tab; the video tab keeps its page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aGameSectionsMoreOpensItsCategoryAndLeavesTheVideoTab() throws Exception {
        MainActivity activity = AppStart.launch();
        try {
            final ViewPager videos = (ViewPager) activity.findViewById(R.id.viewpager);
            UiWait.until("video tabs", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 5);
            // The video pager, with its five tabs, is left on page 2 before the main pager
            // switches to the game tab; the last assertion checks it stayed there.
            videos.setCurrentItem(2, false);
            ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
            final String more = activity.getString(R.string.game_section_more);
            final View[] action = new View[1];
            UiWait.until("Action section", () -> {
                ArrayList<View> links = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(links, more, View.FIND_VIEWS_WITH_TEXT);
                for (View link : links) {
                    // Not every "More" link's parent has a header_title, so a null title is
                    // skipped while looking for the "Action" section.
                    TextView title = (TextView) ((View) link.getParent()).findViewById(R.id.header_title);
                    if (title != null && "Action".equals(title.getText().toString())) {
                        action[0] = link;
                    }
                }
                return action[0] != null;
            });
            action[0].performClick();
            // Clicking "More" moves the game tab's pager to page 1, while the video pager keeps
            // page 2.
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.game_viewpager)).getCurrentItem());
            assertEquals(2, videos.getCurrentItem());
        } finally {
            GvrOrientationProvider.destroy();
        }
    }
}
