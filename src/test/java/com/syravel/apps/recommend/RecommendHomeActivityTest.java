package com.syravel.apps.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.eltevel.android.TudouApi;
import com.eltevel.android.UserWalk;
import com.syravel.apps.R;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.widget.YoutuRecommendGridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendHomeActivityTest {

    @Test
    public void showsTheServedTabsAndApps() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        try {
            RecommendHomeActivity activity = open();
            List<String> texts = UserWalk.texts(activity.getWindow().getDecorView());
            // tab names, the first tab's apps (with their downloads) and the second tab's games
            assertTrue(texts.toString(), texts.containsAll(List.of("精品推荐", "热门游戏", "Clips Player",
                    "File Keeper", "下载量：410000", "Brick Runner", "Sky Racer")));
            // the poster gallery's page dots show their pictures from the start
            for (int dot : new int[] {R.id.img_point1, R.id.img_point2, R.id.img_point3}) {
                View view = activity.findViewById(dot);
                assertTrue(view.getBackground() != null && view.getHeight() > 0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAppsDownloadArrivesWholeAndItsExchangeReachesTheServer() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            RecommendHomeActivity activity = open();
            View item = UserWalk.find(activity.getWindow().getDecorView(), "Clips Player");
            while (!(item instanceof YoutuRecommendGridItem)) {
                item = (View) item.getParent();
            }
            item.performClick();
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            String exchanges = "";
            for (int i = 0; i < 100 && !exchanges.contains("a1"); i++) {
                Thread.sleep(50);
                exchanges = new String(new URL("http://" + System.getProperty("app.server")
                        + "/statis.api.example/openapi-wireless/statis/exchange?appid=a1").openStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(exchanges, exchanges.contains("\"tabid\":\"101\""));
            // the host's download manager fetches the address into the destination, then says it is done
            long id = 0;
            while (shadowOf(downloads).getRequest(id) == null) id++;
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
            File apk = new File(request.getDestination().getPath());
            apk.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, apk.toPath());
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(64 * 1024, apk.length());
        } finally {
            server.stop();
        }
    }

    /** A configuration change rebuilds the page from its saved state: its tabs, apps and posters show again. */
    @Test
    public void aRebuiltPageShowsItsSavedTabsAndApps() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        try {
            ActivityController<RecommendHomeActivity> controller = opened();
            shown(controller.get());
            RecommendHomeActivity activity = shown(controller.recreate().get());
            List<String> texts = UserWalk.texts(activity.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(List.of("精品推荐", "热门游戏", "Clips Player", "Sky Racer")));
            assertTrue(((AdapterView<?>) activity.findViewById(R.id.newrecommend_poster)).getAdapter().getCount() > 0);
            // the title bar with its close action is back too
            assertEquals(View.VISIBLE, activity.findViewById(R.id.app_title).getVisibility());
            activity.findViewById(R.id.title_left_img).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A server that answers with an empty body gets the no-results view. */
    @Test
    public void anEmptyAnswerShowsTheNoResultsView() throws Exception {
        StubServer server = new StubServer().add(new StubServer.Handler() {
            public boolean handles(String host) {
                return true;
            }

            public StubServer.Response handle(StubServer.Request request) {
                return new StubServer.Response();
            }
        });
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        try {
            View noResults = opened().get().findViewById(R.id.img_recommend_home__no_results);
            assertTrue(UserWalk.waitUntil(() -> noResults.getVisibility() == View.VISIBLE));
        } finally {
            server.stop();
        }
    }

    /** The recommended-apps page as the app opens it, once both tabs' apps show. */
    private static RecommendHomeActivity open() throws InterruptedException {
        return shown(opened().get());
    }

    private static ActivityController<RecommendHomeActivity> opened() {
        Application app = RuntimeEnvironment.getApplication();
        TudouApi.goAppExchangeActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecommendHomeActivity.class, intent).setup();
    }

    private static RecommendHomeActivity shown(RecommendHomeActivity activity) throws InterruptedException {
        // little host time per round: the poster gallery slides on (an endless fling here) after 5 s
        for (int i = 0; i < 100 && UserWalk.find(activity.getWindow().getDecorView(), "Sky Racer") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return activity;
    }
}
