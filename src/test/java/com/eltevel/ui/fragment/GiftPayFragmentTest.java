package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.eltevel.android.UserWalk;
import com.youku.util.Util;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftPayFragmentTest {

    /**
     * Signed in, 发现 → 通告色排行 → the top video's gift → a gift → 立即支付: the order goes to the pay
     * step and ends unpaid, 支付失败, and nothing says 送礼成功. Once the server has ended bob's session
     * while the pay screen is open, it refuses the order: 订单获取失败, and no pay step.
     */
    @Test
    public void giftOrderEndsUnpaidAndARefusedOneReachesNoPayStep() throws Exception {
        StubServer server = UserWalk.startServer();
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        Activity home = UserWalk.startToHome();
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "发现"));
        UserWalk.tapRow(home, "通告色排行");
        final Activity rank = UserWalk.follow(home);
        assertTrue(UserWalk.waitUntil(() -> rank.findViewById(R.id.gift).isShown()));
        UserWalk.click(rank.findViewById(R.id.gift));
        final GridView gifts = (GridView) rank.findViewById(R.id.gift_grid);
        assertTrue(UserWalk.waitUntil(() -> gifts.getCount() > 0));
        shadowOf(gifts).performItemClick(0);
        Activity pay = UserWalk.follow(rank);
        ShadowToast.reset(); // the start's own tips
        UserWalk.click(pay.findViewById(R.id.gift_pay_btn));
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.findViewById(R.id.gift_pay_success_view).isShown());

        UserWalk.idle(1000); // a while later the server drops bob's session, as an expiry does
        for (Object handler : ReflectionHelpers.<List<?>>getField(server, "handlers")) {
            if (handler instanceof PlatformHandler) {
                synchronized (handler) {
                    ReflectionHelpers.<Map<?, ?>>getField(handler, "sessions").clear();
                }
            }
        }
        ShadowToast.reset();
        UserWalk.click(pay.findViewById(R.id.gift_pay_btn));
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("订单获取失败，请重新再试", ShadowToast.getTextOfLatestToast());
        UserWalk.idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        server.stop();
    }
}
