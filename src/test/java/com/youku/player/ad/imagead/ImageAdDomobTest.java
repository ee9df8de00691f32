package com.youku.player.ad.imagead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.youku.player.goplay.AdvInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageAdDomobTest {

    @Test
    public void networkWithoutAdReportsFailureSoThePlayerGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageAdDomob imageAd = new ImageAdDomob(activity, null, null, null);
        FrameLayout container = new FrameLayout(activity);
        imageAd.setContainer(container);
        assertNotNull(container.findViewById(com.youku.android.player.R.id.ad_domobContainer));

        final List<String> outcomes = new ArrayList<String>();
        AdvInfo advInfo = new AdvInfo();
        advInfo.AL = 0;
        imageAd.start(advInfo, new IImageAdCallback() {
            public void onAdPresent() { outcomes.add("present"); }
            public void onAdFailed() { outcomes.add("failed"); }
            public void onAdDismiss() { outcomes.add("dismiss"); }
            public void onAdClose() { outcomes.add("close"); }
            public void onAdClicked() { outcomes.add("clicked"); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed]", outcomes.toString());
    }
}
