package com.eltevel.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;

import com.eltevel.android.Youku;
import com.youku.gamecenter.download.DownloadingService;
import com.youku.vo.AdStartpage;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Does the host's part of bindService for the game download service that start-up binds. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(null));
    }

    /** Once the first-use tips were accepted, the splash ends on the home page. */
    @Test
    public void splashLeadsToHomePage() {
        bindDownloadService();
        Youku.savePreference("not_show_tips", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(WelcomeActivity.GO_HOME_WAY, -1));
        assertTrue(welcome.isFinishing());
    }

    /** The start page ad handed on to the home page keeps its picture, title, trackers and partners through a parcel. */
    @Test
    public void theStartAdKeepsItsFieldsThroughAParcel() {
        AdStartpage ad = new AdStartpage();
        ad.CU = "http://www.example.com/";
        ad.RS = "/creative/ad_placeholder.png";
        ad.TI = "Start page ad";
        ad.SUS = new String[] {"/track?ev=imp"};
        ad.SUSSDK = new int[] {1};
        ad.SUE = new String[] {"/track?ev=end"};
        ad.SUESDK = new int[] {0};
        ad.partner = new ArrayList<AdStartpage.Partner>();
        ad.partner.add(ad.new Partner());
        ad.partner.get(0).pid = "p1";
        ad.partner.get(0).url = "http://review.example/";
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdStartpage read = AdStartpage.CREATOR.createFromParcel(parcel);
        assertEquals(ad.CU, read.CU);
        assertEquals(ad.RS, read.RS);
        assertEquals(ad.TI, read.TI);
        assertArrayEquals(ad.SUS, read.SUS);
        assertArrayEquals(ad.SUSSDK, read.SUSSDK);
        assertArrayEquals(ad.SUE, read.SUE);
        assertArrayEquals(ad.SUESDK, read.SUESDK);
        assertEquals("p1", read.partner.get(0).pid);
        assertEquals("http://review.example/", read.partner.get(0).url);
    }

    /** On first use the data-flow dialog holds the splash; "开始使用" on Wi-Fi goes on to the home page. */
    @Test
    public void firstUseWaitsForTheTipsThenGoesHome() {
        bindDownloadService();
        Youku.savePreference("not_show_tips", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());

        Dialog tips = ShadowDialog.getLatestDialog();
        Button start = (Button) tips.findViewById(R.id.positive_btn);
        assertEquals(welcome.getString(R.string.start_use), start.getText().toString());
        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }
}
