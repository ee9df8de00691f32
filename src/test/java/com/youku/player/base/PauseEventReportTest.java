package com.youku.player.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.config.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The pause event goes to the statistics server at the analytics agent's report interval. A class
 * of its own: the agent is one static whose session only the first walk in a JVM starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerJobsTest.LoadingWebView.class)
public class PauseEventReportTest {

    @Test
    public void aPauseIsReportedToTheStatisticsServer() throws Exception {
        StubServer server = UserWalk.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        try {
            DetailActivity detail = PlayerJobsTest.playV1001();
            PlayerJobsTest.closePreRoll(detail);
            UserWalk.click(detail.findViewById(com.syravel.apps.R.id.ib_detail_play_control));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            assertTrue(UserWalk.waitUntil(() -> PlayerJobsTest.served("/sdk.analytics.example/sdk/data.json?t1=A2003", "\"v\":\"v1001\"")));
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
