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
        Intent back = shareImage(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());

        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.eltevel.android.R.string.wx_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    /** A detailed photo that even the lowest JPEG quality keeps over the thumbnail's limit still goes out. */
    @Test
    public void aPhotoTooDetailedForTheThumbnailLimitIsStillShared() throws Exception {
        int[] pixels = new int[1600 * 1600];
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        shareImage(android.graphics.Bitmap.createBitmap(pixels, 1600, 1600, android.graphics.Bitmap.Config.ARGB_8888));
    }

    /** Shares a picture to WeChat (installed) and returns the page the share comes back to. */
    private static Intent shareImage(android.graphics.Bitmap picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        File image = new File(app.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent share = new Intent(app, WXEntryActivity.class);
        share.putExtra("shareType", "WX_IMG");
        share.putExtra("imagePath", image.getPath());
        Robolectric.buildActivity(WXEntryActivity.class, share).setup();

        Intent back = null;
        for (int i = 0; i < 1000 && back == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(back);
        return back;
    }
}
