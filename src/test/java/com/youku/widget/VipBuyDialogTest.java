package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.android.app.MspService;
import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.LoginActivity;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipBuyDialogTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        MspService.setAnswer(MspService.UNPAID);
    }

    /**
     * From the start, 发现 → 会员 → 去支付 on a product: signed out the order is refused and opens sign-in, with no
     * pay step; signed in it is paid and ends unpaid; only a paid trade is kept.
     */
    @Test
    public void vipOrderEndsUnpaidWithTheScreensMessage() throws Exception {
        server = UserWalk.startServer();
        Activity home = UserWalk.startToHome();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "发现"));
        ListView discovery = (ListView) home.findViewById(R.id.discovery_list);
        for (int i = 0; i < discovery.getCount(); i++) {
            if ("会员".equals(discovery.getItemAtPosition(i))) {
                shadowOf(discovery).performItemClick(i);
            }
        }
        Activity vip = UserWalk.follow(home);
        ShadowToast.reset(); // the start's own tips
        MspService.setAnswer("resultStatus={9000};memo={};result={}"); // a pay step would pay and keep a trade
        buyFirstProduct(vip);
        assertTrue(UserWalk.waitUntil(() -> shadowOf(vip).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserBean.getInstance().getLastTradeId());
        assertEquals(0, ShadowToast.shownToastCount());
        MspService.setAnswer(MspService.UNPAID);

        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        buyFirstProduct(vip);
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(UserBean.getInstance().getLastTradeId());
        assertFalse(UserWalk.texts(vip.getWindow().getDecorView()).contains("订单确认中"));

        MspService.setAnswer("resultStatus={9000};memo={};result={}");
        buyFirstProduct(vip);
        assertTrue(UserWalk.waitUntil(() -> UserBean.getInstance().getLastTradeId() != null));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void buyFirstProduct(Activity vip) throws Exception {
        final ViewGroup rows = (ViewGroup) vip.findViewById(R.id.linear_vip_pay);
        assertTrue(UserWalk.waitUntil(() -> rows.getChildCount() > 0));
        UserWalk.idle(600);
        UserWalk.click(rows.getChildAt(0).findViewById(R.id.item_bg));
        Dialog dialog = ShadowDialog.getLatestDialog();
        UserWalk.click(UserWalk.find(dialog.getWindow().getDecorView(), "去支付"));
    }
}
