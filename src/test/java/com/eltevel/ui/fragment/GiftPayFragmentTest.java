package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.GiftPayActivity;
import com.youku.vo.GiftBean;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftPayFragmentTest {

    /** A signed-in gift order goes to the pay step and ends unpaid: 支付失败, and nothing says 送礼成功. */
    @Test
    public void giftOrderEndsUnpaidAndNothingSaysSent() throws Exception {
        StubServer server = UserWalk.startServer();
        UserWalk.bindServices();
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        GiftBean.Data data = new GiftBean.Data();
        data.widgetId = "w1";
        data.presentItems = new ArrayList<GiftBean.Data.PresentItem>();
        GiftBean.Data.PresentItem flower = new GiftBean.Data.PresentItem();
        flower.presentId = "p1";
        flower.presentName = "Flower";
        flower.price = "1";
        flower.popularity = "10";
        data.presentItems.add(flower);
        Activity pay = Robolectric.buildActivity(GiftPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GiftPayActivity.class).putExtra("item_code", "v3001").putExtra("gift_data_bean", data)
                .putExtra("gift_index", 0)).setup().get();
        assertFalse(pay.findViewById(R.id.gift_pay_success_view).isShown());

        UserWalk.click(pay.findViewById(R.id.gift_pay_btn));
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.findViewById(R.id.gift_pay_success_view).isShown());
        server.stop();
    }
}
