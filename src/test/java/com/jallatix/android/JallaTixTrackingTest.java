package com.jallatix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.config.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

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
}
