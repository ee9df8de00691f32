package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.AccountIntroductionActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MessageActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.youku.config.ServerSetting;
import com.youku.service.login.LoginManagerImpl;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountHeadViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AccountHeadView head = new AccountHeadView(activity, null);

    /** The tabs' debounce keeps its last times in a static, which outlives a test's clock. */
    @Before
    public void forgetTheLastTaps() {
        Util.TimeMap.clear();
    }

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

    /** The home page comes to the front again when the screen over it closes, a second or more after it was left. */
    private static void backTo(Activity home) throws InterruptedException {
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(home);
        UserWalk.idle(1000);
        host.callActivityOnResume(home);
        UserWalk.idle(100);
    }

    /** Whether the head on 我的 shows, with a size, a loaded square picture: the user's own, not the stand-in's 16:9 one. */
    private static boolean showsSquare(ImageView icon) {
        RectF shown = icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable
                ? (RectF) ReflectionHelpers.getField(icon.getDrawable(), "mBitmapRect") : null;
        return shown != null && shown.width() == shown.height() && icon.getWidth() > 1;
    }

    /**
     * From the start, Alice: 我的 → her name opens the nickname screen with her picture; 更换头像 →
     * 相册 → crop → 保存 puts the new picture on 我的, and it stays after she signs out and in again.
     */
    @Test
    public void aChangedPictureShowsAndStays() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            Activity home = UserWalk.startToHome();
            assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
            assertTrue(UserWalk.waitUntil(() -> UserWalk.find(home.getWindow().getDecorView(), "Alice") != null));
            View name = UserWalk.find(home.getWindow().getDecorView(), "Alice");
            ImageView icon = (ImageView) ((ViewGroup) name.getParent()).getChildAt(0);
            assertTrue(UserWalk.waitUntil(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
            UserWalk.click(name);
            Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
            Activity details = UserWalk.follow(home);
            ImageView picture = (ImageView) details.findViewById(R.id.user_icon_iv);
            assertNotEquals(R.drawable.icon_user, shadowOf(picture.getDrawable()).getCreatedFromResId());

            // the gallery hands a square picture, the crop app writes its crop where it is asked to
            File picked = File.createTempFile("picked", ".png");
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
            UserWalk.click(UserWalk.find(details.getWindow().getDecorView(), "更换头像"));
            UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
            Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
            shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(details).getNextStartedActivityForResult().intent;
            Files.copy(picked.toPath(), Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
                    StandardCopyOption.REPLACE_EXISTING);
            shadowOf(details).receiveResult(crop, Activity.RESULT_OK, null);
            UserWalk.click(details.findViewById(R.id.save_tv));
            assertTrue(UserWalk.waitUntil(details::isFinishing));
            shadowOf(home).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
            backTo(home);
            assertTrue(UserWalk.waitUntil(() -> showsSquare(icon)));

            // signed out in 设置, then in again through the sign-in screen
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "设置"));
            Activity settings = UserWalk.follow(home);
            UserWalk.click(settings.findViewById(R.id.more_logout_txt));
            UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            backTo(home);
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "点击登录"));
            Activity login = UserWalk.follow(home);
            ((EditText) login.findViewById(R.id.login_edt_email)).setText("alice@mail.example");
            ((EditText) login.findViewById(R.id.login_edt_password)).setText("paper-boats");
            UserWalk.click(login.findViewById(R.id.login_txt_login_button));
            assertTrue(UserWalk.waitUntil(login::isFinishing));
            backTo(home);
            assertTrue(UserWalk.waitUntil(() -> UserWalk.find(home.getWindow().getDecorView(), "Alice") != null && showsSquare(icon)));
        } finally {
            LoginManagerImpl.getInstance().logout();
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
