package com.eltevel.ui.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.youku.config.ServerSetting;
import com.youku.gamecenter.download.DownloadingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeScratchTest {
    @Test
    public void openAll() throws Exception {
        StubServer server = new StubServer().add(new PlatformHandler());
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadingService.class), service.onBind(null));
        String[] names = "com.eltevel.ui.activity.AboutTudouActivity,com.eltevel.ui.activity.AccountIntroductionActivity,com.eltevel.ui.activity.AttentionActivity,com.eltevel.ui.activity.BuildInBrowserActivity,com.eltevel.ui.activity.CacheActivity,com.eltevel.ui.activity.CacheFolderActivity,com.eltevel.ui.activity.CachingFolderActivity,com.eltevel.ui.activity.CachingListActivity,com.eltevel.ui.activity.ChannelDetailActivity,com.eltevel.ui.activity.CheckedActivity,com.eltevel.ui.activity.ClassifyAllChannelActivity,com.eltevel.ui.activity.ClassifyHomeActivity,com.eltevel.ui.activity.ClassifySelectedResultsActivity,com.eltevel.ui.activity.ClassifyVipActivity,com.eltevel.ui.activity.CrashActivity,com.eltevel.ui.activity.CrashResultAcitvity,com.eltevel.ui.activity.DanmuPreview,com.eltevel.ui.activity.DownLoadActivity,com.eltevel.ui.activity.GiftPayActivity,com.eltevel.ui.activity.HomePageActivity,com.eltevel.ui.activity.LocalVideoActivity,com.eltevel.ui.activity.LoginActivity,com.eltevel.ui.activity.MessageActivity,com.eltevel.ui.activity.MessageDetailActivity,com.eltevel.ui.activity.MoreActivity,com.eltevel.ui.activity.MoreDownloadActivity,com.eltevel.ui.activity.MyFavoriteActivity,com.eltevel.ui.activity.MyTicketsActivity,com.eltevel.ui.activity.MyTicketsBindActivity,com.eltevel.ui.activity.NewPodcastActivity,com.eltevel.ui.activity.PasswordSetActivity,com.eltevel.ui.activity.PayAgreementActivity,com.eltevel.ui.activity.PhoneLoginActivity,com.eltevel.ui.activity.PhoneRegistActivity,com.eltevel.ui.activity.PlayHistoryActivity,com.eltevel.ui.activity.RankingListActivity,com.eltevel.ui.activity.RankingListDetailActivity,com.eltevel.ui.activity.RegistActivity,com.eltevel.ui.activity.RowPieceTableActivity,com.eltevel.ui.activity.SearchResultManDetailActivity,com.eltevel.ui.activity.SelectedDetailActivity,com.eltevel.ui.activity.SelectedListActivity,com.eltevel.ui.activity.TheShowRankActivity,com.eltevel.ui.activity.TheShowRankHistoryActivity,com.eltevel.ui.activity.TheShowRuleActivity,com.eltevel.ui.activity.UpdateActivity,com.eltevel.ui.activity.UploadActivity,com.eltevel.ui.activity.UploadManagerActivity,com.eltevel.ui.activity.VIPCardActivity,com.eltevel.ui.activity.VipBuyActivity,com.eltevel.ui.activity.VipPrivilegeActivity,com.eltevel.ui.activity.WebViewActivity,com.eltevel.ui.activity.WeiboManageActivity,com.eltevel.ui.activity.ChannelSquareActivity,com.eltevel.ui.activity.VipMagicTabActivity,com.eltevel.ui.activity.CardViewAlivable,com.eltevel.ui.activity.AdvertisementActivity,com.eltevel.ui.activity.PlayerActivity,com.eltevel.ui.activity.CaptureResultAcitvity,com.eltevel.ui.fragment.SearchTudouActivity,com.eltevel.ui.fragment.PlayerNewActivity,com.eltevel.guide.GuideActivity,com.eltevel.guide.GuideVideoActivity,com.eltevel.guide.SplashActivity,com.eltevel.guide.SplashSubActivity,com.syravel.apps.recommend.activity.RecommendHomeActivity,".split(",");
        for (String name : names) {
            if (name.isEmpty()) continue;
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c, new Intent()).setup().get();
                for (int i = 0; i < 10; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
                System.out.println("SMOKE OK " + name);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement at = null;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.") || e.getClassName().startsWith("stub")) { at = e; break; }
                System.out.println("SMOKE FAIL " + name + " :: " + r + " @ " + at);
            }
        }
        server.stop();
    }
}
