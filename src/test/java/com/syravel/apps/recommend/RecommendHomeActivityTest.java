package com.syravel.apps.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.android.TudouApi;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendHomeActivityTest {

    @Test
    public void showsTheServedTabsAndApps() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            TudouApi.goAppExchangeActivity(app);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(RecommendHomeActivity.class.getName(), intent.getComponent().getClassName());
            RecommendHomeActivity activity = Robolectric.buildActivity(RecommendHomeActivity.class, intent).setup().get();
            List<String> texts = new ArrayList<String>();
            // little host time per round: the poster gallery slides on (an endless fling here) after 5 s
            for (int i = 0; i < 100 && !texts.contains("Sky Racer"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                texts.clear();
                collect(activity.getWindow().getDecorView(), texts);
            }
            // tab names, the first tab's apps (with their downloads) and the second tab's games
            assertTrue(texts.toString(), texts.containsAll(List.of("精品推荐", "热门游戏", "Clips Player",
                    "File Keeper", "下载量：410000", "Brick Runner", "Sky Racer")));
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
