package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomePageActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.youku.config.Profile;
import com.youku.gamecenter.download.DownloadingService;
import com.youku.service.login.LoginManagerImpl;
import com.youku.util.Util;
import com.youku.widget.ViewPager;
import com.syravel.apps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
    }

    @After
    public void tearDown() {
        LoginManagerImpl.getInstance().logout();
        server.stop();
        System.clearProperty("app.server");
    }

    /** Signed out, the tab shows its recommendation page and a sign-in button, which opens the sign-in screen. */
    @Test
    public void signedOutTheTabOffersSignIn() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "订阅"));
        final View pages = home.findViewById(R.id.subscribe_viewpager);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(pages).contains("还没有订阅，去发现里订阅喜欢的频道吧")));
        assertEquals(View.GONE, home.findViewById(R.id.hint_view).getVisibility());
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Bob subscribes to Paper Boats on its detail page, and its videos are in the tab; cancelled
     * there, they go (the stand-in takes an add or cancel only as the POST it is signed for). The
     * host stops the home screen under the detail page and starts it again when the page closes.
     */
    @Test
    public void aSubscriptionMadeOnTheDetailPageShowsInTheTabUntilCancelled() throws Exception {
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        final View pages = home.findViewById(R.id.subscribe_viewpager);
        String[][] rounds = {{"订阅", "已订阅", "Paper Boats: Episode 3"}, {"已订阅", "订阅", "还没有订阅，去发现里订阅喜欢的频道吧"}};
        for (final String[] round : rounds) {
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "首页"));
            UserWalk.tapRow(home, "Paper Boats");
            new Instrumentation().callActivityOnPause(home);
            new Instrumentation().callActivityOnStop(home);
            DetailActivity detail = (DetailActivity) UserWalk.follow(home);
            final View panel = detail.findViewById(com.eltevel.android.R.id.detail_content_panel);
            assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, round[0]) != null));
            UserWalk.click(UserWalk.find(panel, round[0]));
            assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, round[1]) != null));
            UserWalk.click(detail.findViewById(com.eltevel.android.R.id.detail_btn_back));
            new Instrumentation().callActivityOnRestart(home);
            new Instrumentation().callActivityOnStart(home);
            new Instrumentation().callActivityOnResume(home);
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "订阅"));
            assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(pages).contains(round[2])));
        }
    }

    /** Bob's subscription stays with his account: once he signs out in 设置, Paper Boats' page says 订阅. */
    @Test
    public void aSubscriptionStaysWithItsAccountAfterSignOut() throws Exception {
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        UserWalk.tapRow(home, "Paper Boats");
        Activity detail = UserWalk.follow(home);
        final View panel = detail.findViewById(com.eltevel.android.R.id.detail_content_panel);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "订阅") != null));
        UserWalk.click(UserWalk.find(panel, "订阅"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "已订阅") != null));
        UserWalk.click(detail.findViewById(com.eltevel.android.R.id.detail_btn_back));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "设置"));
        UserWalk.click(UserWalk.follow(home).findViewById(R.id.more_logout_txt));
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "首页"));
        UserWalk.tapRow(home, "Paper Boats");
        final View again = UserWalk.follow(home).findViewById(com.eltevel.android.R.id.detail_content_panel);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(again, "订阅") != null));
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
        waitUntil(() -> java.util.Collections.indexOfSubList(UserWalk.texts(pages),
                Arrays.asList("Mountain Rail", "Street Piano: Night Set", "Street Piano")) >= 0);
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
