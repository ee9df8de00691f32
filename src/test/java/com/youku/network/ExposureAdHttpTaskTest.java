package com.youku.network;

import static org.junit.Assert.assertTrue;

import com.youku.config.ServerSetting;
import com.youku.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExposureAdHttpTaskTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(ServerSetting.url(url)).openStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void startPageAdImpressionAndClickReachTheAdServer() throws Exception {
        JSONObject ad = new JSONObject(get("http://ad.api.3g.clips.example/adv/startpage?site=-1"))
                .getJSONObject("adv_page").getJSONArray("VAL").getJSONObject(0);
        ExposureAdHttpTask impression = new ExposureAdHttpTask(ad.getJSONArray("SUS").getJSONObject(0).getString("U"), "ad_cookie");
        ExposureAdHttpTask click = new ExposureAdHttpTask(ad.getJSONArray("CUM").getJSONObject(0).getString("U"), "ad_cookie");
        // the app has Util (and its main-thread handler) loaded long before any exposure
        assertTrue(Util.hasInternet());
        impression.start();
        click.start();
        impression.join(10000);
        click.join(10000);

        String hits = get("http://ad.api.3g.clips.example/track/hits?ie=" + ad.getString("IE"));
        assertTrue(hits, hits.contains("\"ev\":\"imp\"") && hits.contains("\"ev\":\"click\""));
    }
}
