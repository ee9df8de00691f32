package com.jallatix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.youku.config.ServerSetting;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JallaTixTrackingTest {

    private StubServer server;
    private String serverAddress;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        serverAddress = "127.0.0.1:" + server.start(0);
        System.setProperty(ServerSetting.PROPERTY, serverAddress);
        JallaTixAppInfo.initJallaTixInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private String hits(String creativeId) throws Exception {
        InputStream in = new URL("http://" + serverAddress + "/ad.api.3g.clips.example/track/hits?ie=" + creativeId).openStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void adTrackingUrlFromThePageIsSentAndItsFileDropped() throws Exception {
        String trackUrl = ServerSetting.url("http://ad.api.3g.clips.example/track?ev=tpl&ie=j1");
        new JallaTixJavascriptAgent(RuntimeEnvironment.getApplication(), null, null)
                .adtrack("u=" + URLEncoder.encode(trackUrl, "UTF-8"));

        File trackDir = new File(JallaTixAppInfo.packageDataDir, "Track");
        long deadline = System.currentTimeMillis() + 10000;
        boolean sent = false;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] left = trackDir.list();
            sent = hits("j1").contains("\"ev\":\"tpl\"") && left != null && left.length == 0;
            if (sent) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(sent);
    }

    /** A cached creative whose download was cut off is fetched again whole when the server ignores the range. */
    @Test
    public void resumedDownloadIsKeptWhenTheServerSendsTheWholeFile() throws Exception {
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative.tp");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative.png");
        Files.write(temp.toPath(), new byte[] {1, 2, 3});
        JallaTixResMessage message = new JallaTixResMessage();
        message.sourceURL = ServerSetting.url("http://ad.api.3g.clips.example/creative/ad_placeholder.png");
        message.tempURL = temp.getPath();
        message.targetURL = target.getPath();
        final CountDownLatch done = new CountDownLatch(1);
        message.callback = new IJallaTixMessageCallback() {
            @Override
            public void onJallaTixMessageFinish(JallaTixMessage finished) {
                done.countDown();
            }
        };
        JallaTixNetModule.getInstance().pushJallaTixMessage(message);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(message.result.getInt("StatusCode") < 400);
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/ad_placeholder.png").toPath()), Files.readAllBytes(target.toPath()));
    }

    /** A dollar sign in the ad's data stays as it is when the product placement rewrites the ad's size. */
    @Test
    public void productPlacementKeepsADollarSignInTheAdData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JallaTixAction action = new JallaTixAction();
        action.result.putString("BannerHTML", "<script>var ads = /*ad_datas_begin*/[{\"adwidth\":300,\"adheight\":250,\"title\":\"$5 off\"}]/*ad_datas_end*/;</script>");
        new JallaTixAdProductPlacement(activity, true).requestADFinish(action);
        assertTrue(action.result.getString("BannerHTML").contains("\"title\":\"$5 off\"}]/*ad_datas_end*/"));
    }

    /** A configure request that carries its own key sends that key. */
    @Test
    public void configureRequestSendsItsOwnKey() throws Exception {
        JallaTixConfigureMessage message = new JallaTixConfigureMessage();
        message.params.putString("key", "own-key");
        HttpPost post = (HttpPost) message.createHttpRequest();
        assertEquals("own-key", new JSONObject(EntityUtils.toString(post.getEntity())).getString("key"));
    }

    /** A package link is downloaded when only the shared folder holds a file of its name; one the app downloaded is offered. */
    @Test
    public void packageLinkOffersOnlyAPackageTheAppDownloaded() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        shared.mkdirs();
        Files.write(new File(shared, "game.apk").toPath(), new byte[] {1});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JallaTixAdPage page = new JallaTixAdPage(activity, new Intent().putExtra("lpg", "about:blank"));
        String link = ServerSetting.url("http://ad.api.3g.clips.example/creative/game.apk");

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        assertEquals(0, started.get(started.size() - 1).getBundleExtra("ExtraData").getInt("action"));

        Files.write(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk").toPath(), new byte[] {1});
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
