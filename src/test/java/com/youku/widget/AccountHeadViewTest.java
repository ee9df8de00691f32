package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.AccountIntroductionActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MessageActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.youku.config.ServerSetting;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountHeadViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AccountHeadView head = new AccountHeadView(activity, null);

    private Intent tap(String word) {
        UserWalk.click(UserWalk.find(head, word));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signed out, favourites go through the sign-in screen with their target; settings open straight. */
    @Test
    public void signedOutEntriesGoThroughSignIn() {
        Intent favourites = tap("收藏");
        assertEquals(LoginActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals(LoginFragment.GO_FAV, favourites.getIntExtra(LoginFragment.TAG_STR, 0));
        assertEquals(MoreActivity.class.getName(), tap("设置").getComponent().getClassName());
    }

    /** Signed in, entries and the new-message mark open their screens; the head opens the account details for result. */
    @Test
    public void signedInEntriesOpenTheirScreens() {
        UserBean user = UserBean.getInstance();
        user.setNickName("Alice");
        head.refreshLogined(user);
        head.refreshNewMsgIcon(1);
        assertEquals(MyFavoriteActivity.class.getName(), tap("收藏").getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), tap("新消息").getComponent().getClassName());
        UserWalk.click((View) UserWalk.find(head, "Alice").getParent());
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountIntroductionActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(2000, details.requestCode);
        assertEquals("Alice", details.intent.getStringExtra("userName"));
    }

    /** From the start, signed out: 我的 → 消息 → the sign-in screen; signed in there, the messages open. */
    @Test
    public void messagesOpenAfterSigningIn() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            Activity home = UserWalk.startToHome();
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "消息"));
            Activity login = UserWalk.follow(home);
            ((EditText) login.findViewById(R.id.login_edt_email)).setText("bob@mail.example");
            ((EditText) login.findViewById(R.id.login_edt_password)).setText("piano42");
            UserWalk.click(login.findViewById(R.id.login_txt_login_button));
            final Intent[] next = new Intent[1];
            assertTrue(UserWalk.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
            assertEquals(MessageActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
