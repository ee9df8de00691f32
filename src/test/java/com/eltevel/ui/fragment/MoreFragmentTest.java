package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.guide.GuideActivity;
import com.eltevel.ui.activity.AboutTudouActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.eltevel.ui.activity.UpdateActivity;
import com.youku.config.ServerSetting;
import com.youku.pushsdk.control.PushManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private static MoreActivity open() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /** From the start: 我的 → 设置. */
    private static Activity settingsFromHome() throws Exception {
        Util.TimeMap.clear();
        Activity home = UserWalk.startToHome();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.idle(1000);
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "设置"));
        return UserWalk.follow(home);
    }

    /** A push as the push service hands it to the app; the notification it becomes. */
    private static Notification push(final String title) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.youku.android.pushsdk.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("push_msg_content", ("{\"type\":3,\"title\":\"" + title + "\",\"content\":\"New episode\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] shown = new Notification[1];
        assertTrue(UserWalk.waitUntil(() -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(notification.tickerText))) {
                    shown[0] = notification;
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    /**
     * At night (the host's clock starts at 00:00, here UTC) a push is silent while 夜间免打扰 is on, and sounds once it is off;
     * the switches are as big to the finger as their rows are tall.
     */
    @Test
    public void theNightSwitchDecidesWhetherANightPushSounds() throws Exception {
        StubServer server = UserWalk.startServer();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Activity settings = settingsFromHome();
            float row = 48 * settings.getResources().getDisplayMetrics().density;
            for (int id : new int[] {R.id.isplay3G, R.id.isdownload, R.id.isupload, R.id.more_push_btn, R.id.more_notdisturb_btn}) {
                View toggle = settings.findViewById(id);
                assertTrue(toggle.isShown() && toggle.getWidth() >= row && toggle.getHeight() >= row);
            }
            assertEquals(0, push("First").defaults);
            UserWalk.click(settings.findViewById(R.id.more_notdisturb_btn));
            assertEquals(Notification.DEFAULT_ALL, push("Second").defaults);
        } finally {
            TimeZone.setDefault(zone);
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
            Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        }
    }

    /**
     * 检查更新 finds the server's newer version; on mobile data 继续 downloads it whole and offers it for install,
     * and only as it was downloaded.
     */
    @Test
    public void anUpdateDownloadsWholeAndIsOfferedForInstall() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Activity settings = settingsFromHome();
            UserWalk.click(UserWalk.find(settings.getWindow().getDecorView(), "检查更新"));
            assertTrue(UserWalk.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续") != null));
            UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
            final Intent[] install = new Intent[1];
            assertTrue(UserWalk.waitUntil(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
                return install[0] != null;
            }));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            assertEquals(40960, apk.length());
            // a package of other bytes in its place in shared storage is not offered
            Files.write(apk.toPath(), new byte[40960]);
            MoreFragment.installApk();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
            Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        }
    }

    /** A pushed update downloads its package; replaced in shared storage before the offer, it is not offered. */
    @Test
    public void aPushedUpdateReplacedBeforeItsOfferIsNotOffered() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Intent push = new Intent().putExtra("updateurl", ServerSetting.url("http://api.3g.clips.example/app/latest.apk"))
                    .putExtra("updateversion", "9.9").putExtra("updatecontent", "");
            Youku.savePreference("update_apk_sha256", ""); // the app's preferences outlive a test
            Robolectric.buildActivity(UpdateActivity.class, push).setup();
            // tapped without idling: the download ends on its own thread, its offer waits for the main thread
            UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "现在升级").performClick();
            for (int i = 0; i < 200 && Youku.getPreference("update_apk_sha256").isEmpty(); i++) {
                Thread.sleep(50);
            }
            File apk = MoreFragment.createNewApkFile();
            Files.write(apk.toPath(), new byte[40960]);
            UserWalk.idle(200);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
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
