package com.jalvatia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalvatia.util.AppUtil;
import com.jalvatia.v4.db.InstallRecordDao;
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
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    private StubServer server;
    private String serverAddress;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        serverAddress = "127.0.0.1:" + server.start(0);
        System.setProperty(ServerSetting.PROPERTY, serverAddress);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private String downloadReports() throws Exception {
        InputStream in = new URL("http://" + serverAddress + "/ad.api.3g.clips.example/track/hits").openStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void adAppIsDownloadedRecordedReportedAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager2 manager = DownloadManager2.getInstance(app, null);
        String url = "http://" + serverAddress + "/ad.api.3g.clips.example/creative/ad_placeholder.png";
        manager.download(url + "#pkg=com.example.game&dlappv=3", "adid=a1", false);

        File saved = new File(AppUtil.getDownloadDir(), "ad_placeholder.png");
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline
                && !(saved.exists() && downloadReports().contains("\"code\":\"2206\""))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(saved.length() > 0);
        assertTrue(downloadReports().contains("\"adid\":\"a1\""));
        assertEquals("adid=a1", new InstallRecordDao().findByPackage("com.example.game"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
