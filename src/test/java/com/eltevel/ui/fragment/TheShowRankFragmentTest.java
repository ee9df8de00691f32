package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.TheShowRankActivity;
import com.youku.config.ServerSetting;
import com.syravel.apps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TheShowRankFragmentTest {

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

    private static Activity open(Intent intent) throws Exception {
        final Activity rank = Robolectric.buildActivity(TheShowRankActivity.class, intent).setup().get();
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(rank.getWindow().getDecorView()).toString().contains(" - ")));
        return rank;
    }

    /**
     * Without a week the latest one with videos is shown, its dates read from yyyyMMdd and its top
     * video open to gifts; a past week (year and wno) shows as that issue, its gifts closed.
     */
    @Test
    public void showsTheLatestWeekAndAPastOne() throws Exception {
        Activity latest = open(new Intent());
        List<String> texts = UserWalk.texts(latest.getWindow().getDecorView());
        assertEquals("[返回, THE SHOW 韩秀榜, 往期, 规则, 第49期, 2026.11.30 - 2026.12.06]", texts.subList(0, 6).toString());
        assertTrue(texts.toString(), texts.contains("Mountain Rail"));
        assertTrue(texts.toString(), texts.contains("播放：1200")); // its plays
        assertTrue(latest.findViewById(R.id.gift).hasOnClickListeners());

        Activity past = open(new Intent().putExtra("year", "2026").putExtra("wno", 47));
        texts = UserWalk.texts(past.getWindow().getDecorView());
        assertEquals("[返回, 第 47 期, 规则, 第47期, 2026.11.16 - 2026.11.22]", texts.subList(0, 5).toString());
        assertTrue(texts.toString(), texts.contains("Street Piano: Night Set"));
        assertFalse(past.findViewById(R.id.gift).hasOnClickListeners());
    }

    /** A week without videos says 没有数据 on the screen, not in the list's hidden header. */
    @Test
    public void anEmptyWeekSaysSo() throws Exception {
        final Activity empty = Robolectric.buildActivity(TheShowRankActivity.class,
                new Intent().putExtra("year", "2020").putExtra("wno", 1)).setup().get();
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(empty.getWindow().getDecorView(), "没有数据") != null));
        View said = UserWalk.find(empty.getWindow().getDecorView(), "没有数据");
        assertTrue(said.isShown() && said.getHeight() > 0);
    }
}
