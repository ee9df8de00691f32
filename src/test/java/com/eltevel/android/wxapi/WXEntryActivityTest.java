package com.eltevel.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The activity keeps its api in a static field; a test before this one may have made it for its own app. */
    @Before
    public void forgetApiOfEarlierTests() throws Exception {
        java.lang.reflect.Field api = WXEntryActivity.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }

    @Test
    public void imageShareComesBackCancelledAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        File image = new File(app.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent share = new Intent(app, WXEntryActivity.class);
        share.putExtra("shareType", "WX_IMG");
        share.putExtra("imagePath", image.getPath());
        Robolectric.buildActivity(WXEntryActivity.class, share).setup();

        Intent back = null;
        for (int i = 0; i < 500 && back == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(back);
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());

        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.eltevel.android.R.string.wx_share_cancel), ShadowToast.getTextOfLatestToast());
    }
}
