package com.eltevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class YoukuPreferencesTest {

    @Test
    public void savedPreferencesAreWrittenAndReadBackAtTheNextStart() throws Exception {
        Youku.savePreference("COOKIE", "sid=9;");
        Youku.savePreference("guid", "g-1");
        Youku.savePreference("startGuide1", true);
        Youku.savePreference("uploadCount", 3);
        Youku.savePreference("last_trade_time", 1234567890123L);
        Youku.saveCPreference("cachepreferlanguage", 2);
        shadowOf(Looper.getMainLooper()).idle();

        Youku app = (Youku) RuntimeEnvironment.getApplication();
        File file = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("sid=9;") && stored.contains("1234567890123"));

        // the next start reads the session and the device id from the preferences
        Youku.COOKIE = null;
        Youku.GUID = null;
        app.onCreate();
        assertEquals("sid=9;", Youku.COOKIE);
        assertEquals("g-1", Youku.GUID);
        assertTrue(Youku.getPreferenceBoolean("startGuide1"));
        assertEquals(3, Youku.getPreferenceInt("uploadCount"));
        assertEquals(1234567890123L, Youku.getPreferenceLong("last_trade_time"));
        assertEquals(2, Youku.getPreferenceInt("cachepreferlanguage", 0));
        assertEquals("", Youku.getPreference("missing"));
        assertFalse(Youku.hasLogined());
    }

    /** Answers kept in the JSON cache are read back, each under its own address, after later ones were kept. */
    @Test
    public void cachedAnswersStayWhenMoreAreKept() throws Exception {
        for (int i = 0; i < 8; i++) {
            TudouApi.saveLocalJson("http://api.example/page?n=" + i, "{\"n\":" + i + "}");
            Thread.sleep(100); // each answer is written, and the cache looked over, on a thread of its own
        }
        for (int i = 0; i < 8; i++) {
            assertEquals("{\"n\":" + i + "}", TudouApi.getLocalJson("http://api.example/page?n=" + i));
        }
    }
}
