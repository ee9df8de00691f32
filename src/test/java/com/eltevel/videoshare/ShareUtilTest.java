package com.eltevel.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.eltevel.android.R;
import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.BindActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.config.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    private final List<String> results = new ArrayList<String>();
    private final ShareUtil.IShareCallBack callBack = new ShareUtil.IShareCallBack() {
        public void dismiss(boolean isFinish, String type) {
            results.add(type + ":" + isFinish);
        }
    };

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the share's dialog, then closes it the way a user does; gives the dialog. */
    private static Dialog closeShareDialog() throws InterruptedException {
        Dialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertNotNull(dialog);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void cancelledQzoneShareSaysSoAndFinishesAndMissingWeChatReportsNotFinished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install("com.tencent.mobileqq", 100);
        Bundle params = new Bundle();
        params.putString("title", "video");
        params.putString("targetUrl", "http://video.example/v/1");

        ShareUtil.doShareToQQ(activity, params, ShareUtil.TYPE_QQ_ZONE, callBack, "zone");
        ArrayList<View> said = new ArrayList<View>();
        closeShareDialog().getWindow().getDecorView().findViewsWithText(said,
                activity.getString(com.eltevel.android.R.string.qq_space_share_cancle), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
        ShadowDialog.reset();

        ShareUtil.shareWX(activity, new Bundle(), callBack, "wx");
        closeShareDialog();

        assertEquals("[zone:true, wx:false]", results.toString());
    }

    /** The user's tap on a platform of the share dialog; the dialog it raises is answered with 确定; gives what it said. */
    private static List<String> shareTo(BindActivity share, int button) throws InterruptedException {
        ShadowDialog.reset();
        UserWalk.click(share.findViewById(button));
        assertTrue(UserWalk.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        View said = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = UserWalk.texts(said);
        UserWalk.click(UserWalk.find(said, "确定"));
        return texts;
    }

    /** The screen the share started, then the one its SDK answers with, each shown; gives the last message. */
    private static String followShare(Activity from) throws Exception {
        Activity started = UserWalk.follow(from);
        UserWalk.waitUntil(() -> shadowOf(started).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        UserWalk.follow(started);
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the start: Paper Boats → 分享 → each platform, QQ and WeChat missing, then installed; each ends cancelled or failed. */
    @Test
    public void everyPlatformOfAVideoShareEndsCancelledOrFailedNeverSent() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            Activity home = UserWalk.startToHome();
            UserWalk.idle(3000);
            UserWalk.tapRow(home, "Paper Boats");
            UserWalk.idle(1000);
            DetailActivity detail = (DetailActivity) UserWalk.follow(home);
            View shareButton = UserWalk.find(detail.findViewById(R.id.detail_content_panel), "分享");
            assertTrue(UserWalk.waitUntil(() -> detail.getMediaPlayer().videoInfo != null
                    && !TextUtils.isEmpty(detail.getMediaPlayer().videoInfo.getWeburl())));
            UserWalk.click(shareButton);
            BindActivity share = (BindActivity) ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            for (int button : new int[] {R.id.bind_qq_button, R.id.bind_qqzone_button, R.id.bind_wx_button, R.id.bind_wxf_button}) {
                shareTo(share, button);
                assertTrue(UserWalk.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
                ShadowToast.reset();
            }
            install("com.tencent.mobileqq", 100);
            install("com.tencent.mm", 1);
            assertTrue(shareTo(share, R.id.bind_qq_button).contains("QQ分享已取消"));
            assertTrue(shareTo(share, R.id.bind_qqzone_button).contains("QQ空间分享已取消"));
            assertEquals(0, ShadowToast.shownToastCount());
            for (int button : new int[] {R.id.bind_wx_button, R.id.bind_wxf_button, R.id.bind_sina_button}) {
                UserWalk.click(share.findViewById(button));
                assertEquals("分享已取消", followShare(detail));
            }
            assertFalse(ShadowToast.showedToast("分享成功"));
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
