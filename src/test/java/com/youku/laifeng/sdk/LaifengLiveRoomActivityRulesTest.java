package com.youku.laifeng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.base.AbsBaseActvity;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.model.download.AppDownload;
import com.youku.laifeng.libcuteroom.model.download.DownloadEvent;
import com.youku.laifeng.libcuteroom.model.download.LevelDownload;
import com.youku.laifeng.libcuteroom.model.listener.OnAppDownloadListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How the room writes its viewer and follower counts, and the rules of the room's module beneath
 * it: its resource downloads and its message handler.
 */
@RunWith(RobolectricTestRunner.class)
public class LaifengLiveRoomActivityRulesTest {

    @Test
    public void largeCountsAreWrittenInTenThousandsAndHundredMillions() {
        assertEquals("99999", LaifengLiveRoomActivity.fixPeopleShow("99999"));
        assertEquals("12.3 万", LaifengLiveRoomActivity.fixPeopleShow("123456"));
        assertEquals("20 万", LaifengLiveRoomActivity.fixPeopleShow("200000"));
        assertEquals("12 亿", LaifengLiveRoomActivity.fixPeopleShow("1200000000"));
        assertEquals("abc", LaifengLiveRoomActivity.fixPeopleShow("abc"));
    }

    /** A paused gift or level download goes on when it is paused again, and frees the queue. */
    @Test
    public void aPausedDownloadGoesOnWhenPausedAgain() throws Exception {
        new LibAppApplication(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("levels").toFile();
        File source = new File(dir, "source.zip");
        Files.write(source.toPath(), new byte[3000]);
        List<Object> events = new CopyOnWriteArrayList<Object>();
        OnAppDownloadListener listener = new OnAppDownloadListener() {
            public void onProgress(int progress) {
            }

            public void onEvent(int eventId, BeanDownloadInfo info) {
                events.add(eventId);
            }

            public void onCompletion(BeanDownloadInfo info) {
                events.add(info);
            }
        };
        AppDownload gifts = new AppDownload(listener);
        LevelDownload levels = new LevelDownload(listener);
        gifts.pause();
        levels.pause();
        gifts.execute("gift.zip", source.toURI().toString(), "1");
        levels.execute("level.zip", source.toURI().toString(), dir.getPath());
        waitFor(() -> events.contains(DownloadEvent.EVENT_PAUSE));
        gifts.pause();
        waitFor(() -> Collections.frequency(events, DownloadEvent.EVENT_PAUSE) == 2);
        levels.pause();
        waitFor(() -> events.get(events.size() - 1) instanceof BeanDownloadInfo
                && ((BeanDownloadInfo) events.get(events.size() - 1)).getName().equals("level.zip"));
        assertEquals(3000, new File(dir, "level.zip").length());
    }

    /** A message still pending when an activity is gone neither keeps it alive nor reaches it. */
    @Test
    public void aPendingMessageNeitherKeepsNorReachesAGoneActivity() throws Exception {
        int[] reached = new int[1];
        WeakReference<AbsBaseActvity> gone = activityWithAPendingMessage(reached);
        for (int i = 0; i < 20 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(gone.get());
        assertEquals(0, reached[0]);
    }

    private static WeakReference<AbsBaseActvity> activityWithAPendingMessage(int[] reached) {
        return new WeakReference<AbsBaseActvity>(new AbsBaseActvity() {
            {
                mHandler.sendEmptyMessageDelayed(1, 60000);
            }

            @Override
            public void handleMessage(Message msg) {
                reached[0]++;
            }
        });
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
