package com.youku.vo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eltevel.ui.activity.ChannelDetailActivity;
import com.eltevel.ui.activity.SelectedListActivity;
import com.eltevel.ui.fragment.SearchTudouActivity;
import com.youku.config.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SkipInfoTest {

    /** The home feed's entries open their screens: search with its word, a channel under its name, the picks. */
    @Test
    public void feedEntriesOpenTheirScreens() throws Exception {
        StubServer server = new StubServer().add(new PlatformHandler());
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
        String home;
        try (InputStream in = new URL("http://" + System.getProperty(ServerSetting.PROPERTY) + "/api.3g.clips.example/v5/home").openStream()) {
            home = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
        Map<String, Intent> opened = new HashMap<String, Intent>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (SkipInfo item : IndexPageData.parseIndexPageData(home).results) {
            item.skip(activity);
            opened.put(item.skip_type, shadowOf(activity).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(SearchTudouActivity.class.getName(), opened.get(SkipInfo.TYPE_THE_SEARCH).getComponent().getClassName());
        assertEquals("paper", opened.get(SkipInfo.TYPE_THE_SEARCH).getStringExtra("search_word"));
        assertEquals(ChannelDetailActivity.class.getName(), opened.get(SkipInfo.TYPE_CID).getComponent().getClassName());
        assertEquals("动漫", opened.get(SkipInfo.TYPE_CID).getStringExtra("title"));
        assertEquals(SelectedListActivity.class.getName(), opened.get(SkipInfo.TYPE_SELECTED_LIST).getComponent().getClassName());
    }
}
