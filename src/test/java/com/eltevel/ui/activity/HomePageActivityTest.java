package com.eltevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.youku.config.Profile;
import com.youku.config.ServerSetting;
import com.youku.gamecenter.download.DownloadingService;
import com.youku.libmanager.SoUpgradeService;
import com.youku.util.Util;
import com.syravel.apps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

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

    private static HomePageActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(null));
        Youku.savePreference("startGuide" + Profile.VER, true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /** The home page opens on the home tab with the server's feed; the discovery tab lists its entries. */
    @Test
    public void opensOnTheHomeFeedAndSwitchesToDiscovery() throws Exception {
        HomePageActivity home = open();
        assertEquals(0, home.mViewPager.getCurrentItem());
        ListView feed = (ListView) home.findViewById(R.id.home_list);
        for (int i = 0; i < 100 && feed.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feed.getCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < feed.getCount(); i++) {
            titles.append(feed.getItemAtPosition(i)).append('|');
        }
        assertTrue(titles.toString(), titles.toString().contains("Paper Boats"));

        home.goDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.mViewPager.getCurrentItem());
        ListView list = (ListView) home.findViewById(R.id.discovery_list);
        assertEquals(home.getResources().getStringArray(R.array.discovery_titles).length, list.getCount());
    }

    /** From the start the home page has the native-library check run: the library the server lists is downloaded whole. */
    @Test
    public void theNativeLibraryCheckDownloadsTheListedLibrary() throws Exception {
        String classServer = System.getProperty(ServerSetting.PROPERTY);
        StubServer all = UserWalk.startServer();
        ReflectionHelpers.setStaticField(HomePageActivity.class, "isStartSoService", false); // once a process: this is a new start
        Util.TimeMap.clear();
        try {
            Activity home = UserWalk.startToHome();
            Intent check = shadowOf(home).getNextStartedService();
            while (!SoUpgradeService.class.getName().equals(check.getComponent().getClassName())) {
                check = shadowOf(home).getNextStartedService();
            }
            // the host's part: it starts the service the app asked for
            Robolectric.buildService(SoUpgradeService.class, check).create().startCommand(0, 1);
            File library = new File(home.getDir("so", Context.MODE_PRIVATE), "libuplayer.so");
            assertTrue(UserWalk.waitUntil(() -> library.length() == 8192));
        } finally {
            all.stop();
            System.setProperty(ServerSetting.PROPERTY, classServer);
            Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        }
    }
}
