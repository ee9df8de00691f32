package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.SearchResultManDetailActivity;
import com.youku.config.ServerSetting;
import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectDaoShowset;
import com.youku.vo.TABS;
import com.youku.vo.TudouUGC;
import com.syravel.apps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().add(new PlatformHandler());
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /** A word searched with the keyboard's search key lists the videos whose titles hold it, and only those. */
    @Test
    public void searchListsOnlyMatchingVideos() throws Exception {
        SearchTudouActivity activity = Robolectric.buildActivity(SearchTudouActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = (EditText) ((ViewGroup) activity.findViewById(R.id.search_head_search)).getChildAt(1);
        box.setText("Paper");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.search_result_list);
        }
        assertEquals(3, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(((TudouUGC) list.getItemAtPosition(i)).title.contains("Paper"));
        }
    }

    /** A show found for the word is listed with its subscribe button, which keeps the subscription. */
    @Test
    public void showFoundCanBeSubscribed() throws Exception {
        SearchTudouActivity activity = Robolectric.buildActivity(SearchTudouActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.fragment.sManageFragment(2, "boats", activity.fragment, SearchTudouFragment.SEARCH_VIDEO, false);
        ViewGroup shows = null;
        for (int i = 0; i < 100 && (shows == null || shows.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shows = (ViewGroup) activity.findViewById(R.id.search_result_shows);
        }
        assertEquals("[Paper Boats, 订阅]", UserWalk.texts(shows).toString());
        UserWalk.click(UserWalk.find(shows, "订阅"));
        assertEquals("[Paper Boats, 已订阅]", UserWalk.texts(shows).toString());
        assertEquals(101, SQLiteManagerTudou.getAttentionList().data.subs.get(0).id);
    }

    /** From the home feed's search item: a typed word, searched, shows its videos with no suggestions over them. */
    @Test
    public void typedWordShowsItsResultsUncovered() throws Exception {
        Activity home = UserWalk.startToHome();
        ListView feed = (ListView) home.findViewById(R.id.home_list);
        assertTrue(UserWalk.waitUntil(() -> feed.getCount() > 0));
        for (int i = 0; UserWalk.find(feed, "Search: paper") == null && i < feed.getCount(); i++) {
            feed.setSelection(i); // the user scrolls down the feed
            UserWalk.idle(100);
        }
        View item = UserWalk.find(feed, "Search: paper");
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        feed.performItemClick(item, feed.getPositionForView(item), feed.getItemIdAtPosition(feed.getPositionForView(item)));
        Activity search = UserWalk.follow(home);
        View head = search.findViewById(R.id.search_head_search);
        UserWalk.find(head, EditText.class).setText("pian"); // typed: the suggestions show
        assertTrue(UserWalk.waitUntil(() -> search.findViewById(R.id.layout_suggest).getVisibility() == View.VISIBLE));
        UserWalk.click(UserWalk.find(head, "搜视频"));
        assertTrue(UserWalk.waitUntil(() -> search.findViewById(R.id.search_result_list) != null
                && ((ListView) search.findViewById(R.id.search_result_list)).getCount() > 0));
        UserWalk.idle(1000); // a suggestion answer would be in by now
        assertEquals(View.GONE, search.findViewById(R.id.layout_suggest).getVisibility());
        ListView list = (ListView) search.findViewById(R.id.search_result_list);
        assertTrue(list.isShown());
        assertTrue(((TudouUGC) list.getItemAtPosition(0)).title.toLowerCase().contains("pian"));
    }

    /** A person's works follow the chosen filter page: the first tab's at first, the other tab's once it is picked. */
    @Test
    public void personsWorksFollowTheChosenFilterPage() {
        SearchDirectDaoShowItem person = new SearchDirectDaoShowItem();
        person.cate_id = 6;
        person.tabs = new ArrayList<TABS>(List.of(tab("电影", "Paper Boats"), tab("综艺", "Piano Night")));
        person.dealWithSources();
        Activity activity = Robolectric.buildActivity(SearchResultManDetailActivity.class,
                new Intent().putExtra("showitem", person)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.grid_search_result_detail);
        assertEquals(1, grid.getCount());
        assertEquals("Paper Boats", ((SearchDirectDaoShowset) grid.getItemAtPosition(0)).title);
        UserWalk.click(UserWalk.find(activity.getWindow().getDecorView(), "综艺(1)"));
        assertEquals(1, grid.getCount());
        assertEquals("Piano Night", ((SearchDirectDaoShowset) grid.getItemAtPosition(0)).title);
    }

    private static TABS tab(String name, String title) {
        SearchDirectDaoShowset video = new SearchDirectDaoShowset();
        video.title = title;
        TABS tab = new TABS();
        tab.name = name;
        tab.videos = new ArrayList<SearchDirectDaoShowset>(List.of(video));
        return tab;
    }
}
