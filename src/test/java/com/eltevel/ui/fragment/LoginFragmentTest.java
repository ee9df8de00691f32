package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.LoginActivity;
import com.youku.config.ServerSetting;
import com.youku.vo.TudouSwitchesBean;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().add(new PlatformHandler());
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private static String signIn(String name, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.login_edt_email)).setText(name);
        ((EditText) activity.findViewById(R.id.login_edt_password)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
        TextView login = (TextView) activity.findViewById(R.id.login_txt_login_button);
        assertTrue(login.isEnabled());
        ShadowToast.reset();
        login.performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A malformed name and a wrong password are refused with the code's errors; the user stays signed out. */
    @Test
    public void wrongInputShowsTheError() throws Exception {
        assertEquals("请输入正确的邮箱或手机号", signIn("alice-at-mail", "paper-boats"));
        assertEquals("用户名或密码错误", signIn("alice@mail.example", "not-her-password"));
        assertFalse(UserBean.getInstance().isLogin());
    }

    /** The title bar shows; the switched-on third-party sign-ins fill the slots in order, the rest stay empty. */
    @Test
    public void switchedThirdPartySignInsFillTheSlots() {
        Youku.ALL_SWITCHES = JSON.parseObject("{\"switches\":{\"tudou_qq_account\":1,\"tudou_scan_switch\":1}}",
                TudouSwitchesBean.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.title_text).isShown());
        View first = activity.findViewById(R.id.login_linear_sina);
        assertEquals(TudouSwitchesBean.QQ, first.getTag());
        assertNotNull(((ImageView) first.findViewById(R.id.login_img_three)).getDrawable());
        assertEquals(TudouSwitchesBean.Scan, activity.findViewById(R.id.login_linear_qq).getTag());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_linear_scan).getVisibility());
    }
}
