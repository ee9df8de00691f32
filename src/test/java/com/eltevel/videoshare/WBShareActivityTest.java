package com.eltevel.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void weiboShareOpensTheShareScreenWhichShowsTheCancelledAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] finished = new boolean[1];
        Bundle bundle = new Bundle();
        bundle.putInt("mShareType", 3);
        bundle.putString("title", "Paper Boats");
        bundle.putString("targetUrl", "http://video.example/v/v1001");

        ShareUtil.goShareSinaAdvance(activity, bundle, new ShareUtil.IShareCallBack() {
            public void dismiss(boolean isFinish, String type) {
                finished[0] = isFinish;
            }
        }, "sina");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(finished[0]);

        WBShareActivity share = Robolectric.buildActivity(WBShareActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.eltevel.android.R.string.tips_thirdpart_share_fail_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
