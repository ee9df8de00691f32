package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.eltevel.android.R;
import com.youku.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TudouTabTest {

    /** A second tap on the shown tab within 400 ms is a double tap: it asks the page to show again. */
    @Test
    public void aQuickSecondTapOnTheShownTabIsADoubleTap() throws Exception {
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        TudouTab tab = new TudouTab(Robolectric.buildActivity(Activity.class).setup().get(), null);
        final List<Integer> sent = new ArrayList<Integer>();
        tab.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        });
        Thread.sleep(500); // the bar has been on screen a while before the user taps
        View home = tab.findViewById(R.id.btn_home);
        home.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(TudouTab.HOME), sent);
    }
}
