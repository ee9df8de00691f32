package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.youku.config.ServerSetting;
import com.youku.vo.TudouUGC;
import com.syravel.apps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** A search for a word lists the videos whose titles hold it, and only those. */
    @Test
    public void searchListsOnlyMatchingVideos() throws Exception {
        SearchTudouActivity activity = Robolectric.buildActivity(SearchTudouActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.fragment.sManageFragment(2, "Paper", activity.fragment, SearchTudouFragment.SEARCH_VIDEO, false);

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
}
