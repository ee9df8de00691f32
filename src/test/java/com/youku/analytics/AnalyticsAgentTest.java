package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;
import com.youku.config.ServerSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    private StubServer server;
    private String serverAddress;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        serverAddress = "127.0.0.1:" + server.start(0);
        System.setProperty(ServerSetting.PROPERTY, serverAddress);
        context = RuntimeEnvironment.getApplication();
        AnalyticsAgent.setTestHost(false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private JSONArray stored(String type) throws Exception {
        InputStream in = new URL("http://" + serverAddress + "/sdk.analytics.example/sdk/data.json?t1=" + type).openStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("a");
        }
    }

    @Test
    public void eventsAreKeptUntilASessionEventSendsThemAll() throws Exception {
        AnalyticsAgent.init(context, "test-agent", "pid", "app");
        AnalyticsAgent.trackCustomEvent(context, "first", "sub", null, "u1");
        long deadline = System.currentTimeMillis() + 10000;
        while (AnalyticsImp.getInstance().mColleciton.getDataSize() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(!stored("A3").toString().contains("\"n3\":\"first\""));

        AnalyticsAgent.trackExtendCustomEventWithSession(context, "second", "sub", null, "u1", "s", null);
        JSONArray sent = new JSONArray();
        Object cache = "";
        while ((!sent.toString().contains("\"n3\":\"second\"") || cache != null)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            sent = stored("A3");
            cache = StorageTools.getLocalCache(context, Tools.getVersionCode(context));
        }
        assertTrue(sent.toString().contains("\"n3\":\"second\""));
        assertTrue(sent.toString().contains("\"n3\":\"first\""));
        // the cache the server took is emptied
        assertEquals(null, cache);
    }

    @Test
    public void testModeCopyStaysInTheAppsOwnFolder() throws Exception {
        AnalyticsAgent.init(context, "test-agent", "pid", "app");
        AnalyticsAgent.setTest(true);
        try {
            AnalyticsAgent.trackExtendCustomEventWithSession(context, "copied", "sub", null, "u1", "s", null);
            long deadline = System.currentTimeMillis() + 10000;
            while (!stored("A3").toString().contains("\"n3\":\"copied\"") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            // the plain copy of the saved batch is the app's own, not on shared storage
            assertFalse(new File(Environment.getExternalStorageDirectory(), "YoukuAnalytics_Save").exists());
            File copy = new File(context.getFilesDir(), "YoukuAnalytics_Save");
            assertTrue(copy.exists() && new String(Files.readAllBytes(copy.toPath()), "UTF-8").contains("copied"));
        } finally {
            AnalyticsAgent.setTest(false);
        }
    }
}
