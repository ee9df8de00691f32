package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomePageActivity;
import com.youku.config.Profile;
import com.youku.gamecenter.download.DownloadingService;
import com.youku.widget.ViewPager;
import com.syravel.apps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Signed in with subscriptions, the subscribe tab shows the user's subscription row and their videos. */
    @Test
    public void theSubscribeTabShowsTheUsersSubscriptions() throws Exception {
        assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));

        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(null));
        Youku.savePreference("startGuide" + Profile.VER, true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.goSub();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.mViewPager.getCurrentItem());
        final ViewPager pages = (ViewPager) home.findViewById(R.id.subscribe_viewpager);
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.subscribe_list_rec).getVisibility());
        assertEquals(View.GONE, ((View) pages.getParent()).findViewById(R.id.hint_view).getVisibility());
        // her subscriptions' videos, newest first
        waitUntil(() -> UserWalk.texts(pages).size() > 2);
        assertEquals(Arrays.asList("Mountain Rail", "Street Piano: Night Set", "Street Piano"), UserWalk.texts(pages).subList(0, 3));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
