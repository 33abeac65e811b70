/*
 * Robolectric tests of the search screen against TestServer. setUp builds the activity, takes the
 * adapters of the main list and the results list, and waits until the main list has five items.
 * type sets the input's text, and the tests expect results to follow from that change. click calls
 * the adapter's private item-click listener by reflection, and item reads rows as SearchInfo. One
 * test walks results, expansion, a game click recorded in history and the clearing of history; the
 * other checks the empty text for a keyword with no matches.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.bean.SearchInfo;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.presenter.module.SearchRecordEngine;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hot words, results in a video and a game section with an expand row, history recorded
 * on a result click and cleared by the clean row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Activity activity;
    private RecyclerArrayAdapter<?> main;
    private RecyclerArrayAdapter<?> results;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        SearchRecordEngine.getInstance().getSearchRecordCount();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        main = adapterOf(R.id.game_main_recyclerView);
        results = adapterOf(R.id.search_suggestion_recyclerView);
        // At first the main list holds only the five hot words; the same 5 is counted again when
        // history rows are added.
        UiWait.until("hot words", () -> main.getCount() == 5);
    }

    @Test
    public void searchShowsBothSectionsAndKeepsHistoryUntilCleared() throws Exception {
        type("r");
        UiWait.until("results", () -> results.getCount() > 0);
        // Videos: header, 4 previews and the expand row; games: header and their 4 matches.
        assertEquals(11, results.getCount());
        // 11 = video header 1 + 4 previews + expand row 1 + game header 1 + 4 games, so positions
        // 0 and 6 are headers, 1 is a video, 5 is the expand row and 7 is a game.
        assertEquals(activity.getString(R.string.search_header_video), item(results, 0).getHeaderTitle());
        assertEquals(activity.getString(R.string.search_header_game), item(results, 6).getHeaderTitle());
        assertTrue(item(results, 1).getContent() instanceof VideoInfo);
        assertTrue(item(results, 7).getContent() instanceof SimpleAppModel);

        // The expand row shows every matching video above the game section.
        click(results, 5);
        // After expansion the list is the video header, all videos, the game header and 4 games,
        // so videos = count - 1 - 5. For example, a count of 14 gives 8 videos: the last at index
        // 8 and the game header at 9.
        int videos = results.getCount() - 1 - 5;
        assertTrue(videos > 4);
        assertTrue(item(results, videos).getContent() instanceof VideoInfo);
        assertEquals(activity.getString(R.string.search_header_game), item(results, 1 + videos).getHeaderTitle());

        // 1 + videos + 1 is the first game, right under the game header; clicking it opens the
        // game detail and stores "r" as the newest history entry.
        click(results, 1 + videos + 1);
        assertEquals(GameDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<SearchRecord> history = SearchRecordEngine.getInstance().getSearchRecords();
        assertEquals("r", history.get(0).getKeyword());

        // Back on the main page: hot words, history header, the keyword, the clean row.
        type("");
        // 5 hot words + 1 history header + 1 keyword + 1 clean row = 8. The clean row is last, and
        // clicking it brings the count back to 5 and empties the stored records.
        assertEquals(5 + 1 + 1 + 1, main.getCount());
        click(main, main.getCount() - 1);
        assertEquals(5, main.getCount());
        assertTrue(SearchRecordEngine.getInstance().getSearchRecords().isEmpty());
    }

    @Test
    public void aKeywordWithoutMatchesShowsTheEmptyText() throws Exception {
        type("zzz");
        // The empty view is looked up inside the suggestion view, not from the activity root.
        final TextView empty = (TextView) activity.findViewById(R.id.search_suggestion_view)
                .findViewById(R.id.search_suggestion_empty_view);
        UiWait.until("empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.search_suggestion_empty_text), empty.getText().toString());
    }

    /**
     * Sets the text without key events; an empty string takes the screen back to the main list in
     * the first test.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.search_et_input)).setText(text);
    }

    private RecyclerArrayAdapter<?> adapterOf(int id) {
        EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(id);
        return (RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter();
    }

    private static SearchInfo item(RecyclerArrayAdapter<?> adapter, int position) {
        return (SearchInfo) adapter.getItem(position);
    }

    /**
     * itemClickListener is a private field of RecyclerArrayAdapter, read by reflection and called
     * with the position, so no bound view is needed for that row.
     */
    private static void click(RecyclerArrayAdapter<?> adapter, int position) throws Exception {
        java.lang.reflect.Field field = RecyclerArrayAdapter.class.getDeclaredField("itemClickListener");
        field.setAccessible(true);
        ((RecyclerArrayAdapter.OnItemClickListener) field.get(adapter)).onItemClick(position);
    }
}
