package com.youku.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.youku.config.ServerSetting;
import com.youku.util.NetUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TudouURLContainerTest {

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        TudouURLContainer.TIMESTAMP = 0;
    }

    private static void assertSigned(String url, String method, String path) {
        Uri uri = Uri.parse(url);
        String t = uri.getQueryParameter("_t_");
        assertEquals(NetUtils.md5(method + ":" + path + ":" + t + ":YOUR_API_SECRET"), uri.getQueryParameter("_s_"));
    }

    @Test
    public void addressIsSignedOverMethodPathAndServerTime() {
        TudouURLContainer.TIMESTAMP = 1000;
        String url = TudouURLContainer.getSelectedList("5");
        assertTrue(url, url.startsWith("http://api.3g.clips.example/v1/selected/list?"));
        long t = Long.parseLong(Uri.parse(url).getQueryParameter("_t_"));
        assertTrue(Math.abs(t - (System.currentTimeMillis() / 1000 + 1000)) < 5);
        assertEquals("5", Uri.parse(url).getQueryParameter("channel_id"));
        assertSigned(url, "GET", "/v1/selected/list");
    }

    @Test
    public void resigningKeepsOwnParametersAndTheServerSetting() {
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:9");
        String url = TudouURLContainer.getVideoUrlTudou("v1", 2, 3, "guoyu");
        assertTrue(url, url.startsWith("http://127.0.0.1:9/api.3g.clips.example/v1/play/url?"));
        TudouURLContainer.TIMESTAMP = 50000;
        String again = TudouURLContainer.updateUrl(url, "GET");
        Uri uri = Uri.parse(again);
        assertEquals("v1", uri.getQueryParameter("vid"));
        assertEquals("guoyu", uri.getQueryParameter("lang"));
        assertEquals(1, again.split("_s_=").length - 1);
        assertSigned(again, "GET", "/v1/play/url");
    }
}
