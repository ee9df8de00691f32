package com.eltevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.eltevel.android.Youku;
import com.youku.gamecenter.download.DownloadingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Does the host's part of bindService for the game download service that start-up binds. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(null));
    }

    /** Once the first-use tips were accepted, the splash ends on the home page. */
    @Test
    public void splashLeadsToHomePage() {
        bindDownloadService();
        Youku.savePreference("not_show_tips", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(WelcomeActivity.GO_HOME_WAY, -1));
        assertTrue(welcome.isFinishing());
    }

    /** On first use the data-flow dialog holds the splash: nothing is started. */
    @Test
    public void firstUseWaitsForTheTips() {
        Youku.savePreference("not_show_tips", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }
}
