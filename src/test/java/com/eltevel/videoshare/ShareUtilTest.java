package com.eltevel.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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
}
