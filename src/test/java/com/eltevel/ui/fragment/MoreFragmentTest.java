package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.guide.GuideActivity;
import com.eltevel.ui.activity.AboutTudouActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.youku.pushsdk.control.PushManager;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private static MoreActivity open() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /** Push and do-not-disturb flip and keep their stored values; About shows the app's version; the guide opens. */
    @Test
    public void optionsFlipAndOpenTheirScreens() {
        MoreActivity settings = open();
        boolean push = PushManager.getPushSwitch(Youku.context);
        UserWalk.click(settings.findViewById(R.id.more_push_btn));
        UserWalk.click(settings.findViewById(R.id.more_notdisturb_btn));
        assertEquals(!push, PushManager.getPushSwitch(Youku.context));
        assertFalse(Youku.getPreferenceBoolean("app_disturb", true));

        UserWalk.click(settings.findViewById(R.id.about_btn));
        Intent about = shadowOf(settings).getNextStartedActivity();
        TextView version = (TextView) Robolectric.buildActivity(AboutTudouActivity.class, about).setup().get()
                .findViewById(R.id.the_guanyu);
        assertTrue(version.getText().toString().endsWith("V" + Youku.versionName));
        UserWalk.click(settings.findViewById(R.id.more_guide_btn));
        assertEquals(GuideActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in, settings show the user; signing out there ends the session and has the account tab reload. */
    @Test
    public void signOutEndsTheSession() {
        UserBean user = UserBean.getInstance();
        user.setLogin(true);
        user.setNickName("Alice");
        Youku.savePreference("COOKIE", "session");
        MoreActivity settings = open();
        assertEquals("Alice", ((TextView) settings.findViewById(R.id.userName)).getText().toString());

        UserWalk.click(settings.findViewById(R.id.more_logout_txt));
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(user.isLogin());
        assertEquals("", Youku.getPreference("COOKIE"));
        assertTrue(AccountFragment.isNeedRefresh);
    }
}
