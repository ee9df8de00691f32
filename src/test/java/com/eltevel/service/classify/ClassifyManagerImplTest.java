package com.eltevel.service.classify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltevel.ui.activity.ChannelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifyManagerImplTest {

    @Test
    public void aChannelOpensItsPageUnderItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassifyManager.getInstance().goClassifyFeatureFragment(activity, "22");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(22, started.getIntExtra("cid", 0));
        assertEquals("电影", started.getStringExtra("title"));
    }
}
