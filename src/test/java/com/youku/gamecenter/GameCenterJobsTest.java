package com.youku.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.ServerPerClass;
import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;
import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.download.DownloadServiceMessage;
import com.youku.gamecenter.download.DownloadingService;
import com.youku.gamecenter.services.GetHomePageOfflineDataService;
import com.youku.gamecenter.services.GetHomePageService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.AppInstallActionUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.widgets.GameImageShowDialog;
import com.youku.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class GameCenterJobsTest extends ServerPerClass {

    /**
     * The taps' debounce keeps its last time in a static, which outlives a test's clock; so do the
     * tabs' debounce and the game centre's list of installed packages, which outlives a test's device.
     */
    @Before
    public void forgetTheLastTap() {
        ReflectionHelpers.setStaticField(AppClickActionUtils.class, "sClickTime", 0L);
        Util.TimeMap.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GameCenterModel.class, "sInstalledPackages")).clear();
    }

    /** From the launcher: the home page's 发现 → 游戏中心, the game centre as it opens. */
    static Activity gameCentre() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "发现"));
        ListView list = (ListView) home.findViewById(com.syravel.apps.R.id.discovery_list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("游戏中心".equals(list.getItemAtPosition(i))) {
                Shadows.shadowOf(list).performItemClick(i);
            }
        }
        return next(home, GameCenterHomeActivity.class);
    }

    /** A user's tap on the shown view with that word, half a second or more after the last (the debounce reads the wall clock). */
    static void tap(Activity activity, String word) throws InterruptedException {
        screen(activity, word);
        ReflectionHelpers.setStaticField(AppClickActionUtils.class, "sClickTime", 0L);
        UserWalk.click(UserWalk.find(activity.getWindow().getDecorView(), word));
    }

    /** Does the host's part of bindService: hands the download service's binder to its clients. */
    static DownloadingService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(null));
        return service;
    }

    @Test
    public void homeListsTheCataloguesGames() throws Exception {
        bindDownloadService();
        List<String> texts = screen(Robolectric.buildActivity(GameCenterHomeActivity.class).setup().get(), "仙剑奇缘");
        assertTrue(texts.toString(), texts.contains("热门推荐"));
        assertTrue(texts.toString(), texts.contains("仙剑奇缘"));
        assertTrue(texts.toString(), texts.contains("分类"));
    }

    /** 发现 → 游戏中心 → 分类 → 休闲益智: its games, each row with its download count and its game's icon. */
    @Test
    public void aCategoryListsOnlyItsGames() throws Exception {
        Activity games = gameCentre();
        tap(games, "分类");
        tap(games, "休闲益智");
        Activity category = next(games, GameSubCategoryActivity.class);
        List<String> texts = screen(category, "极速跑酷");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("消消乐园", "极速跑酷", "糖果消除", "51.2万次下载")));
        assertFalse(texts.toString(), texts.contains("仙剑奇缘"));
        ImageView icon = (ImageView) category.findViewById(R.id.list_item_icon);
        Drawable.ConstantState loading = category.getResources().getDrawable(R.drawable.game_list_item_default).getConstantState();
        assertTrue(UserWalk.waitUntil(() -> icon.getDrawable() != null && icon.getDrawable().getConstantState() != loading));
    }

    /** 发现 → 游戏中心 → 单机排行 with no network: once the network returns, the ranking loads by itself. */
    @Test
    public void aRankingOpenedOfflineLoadsWhenTheNetworkReturns() throws Exception {
        Activity games = gameCentre();
        ConnectivityManager connectivity = (ConnectivityManager) games.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(games, "单机排行");
        Activity rank = next(games, GameRankActivity.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        // the host's delivery of the change to the game centre's receiver (registered with an earlier test's application)
        ((BroadcastReceiver) ReflectionHelpers.getField(GameCenterModel.getInstance(), "mNetworkStateChangeReceiver"))
                .onReceive(rank, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<String> texts = screen(rank, "消消乐园");
        assertTrue(texts.toString(), texts.contains("消消乐园"));
    }

    @Test
    public void aSearchFindsTheMatchingGameAndAnEmptyOneIsRefused() throws Exception {
        bindDownloadService();
        GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class).setup().get();
        EditText word = (EditText) search.findViewById(R.id.et_search_game);
        word.setText("  ");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());

        word.setText("跑酷");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = screen(next(search, GameSearchResultActivity.class), "极速跑酷");
        assertTrue(texts.toString(), texts.contains("极速跑酷"));
        assertFalse(texts.toString(), texts.contains("消消乐园"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aGamesDetailPageShowsItsGifts() throws Exception {
        bindDownloadService();
        GameCenterHomeActivity home = Robolectric.buildActivity(GameCenterHomeActivity.class).setup().get();
        AppClickActionUtils.launchGameDetailsActivity(home, "1002", "home");
        GameDetailsActivity details = next(home, GameDetailsActivity.class);
        List<String> texts = screen(details, "仙剑新手礼包");
        assertTrue(texts.toString(), texts.contains("仙剑奇缘"));
        assertTrue(texts.toString(), texts.contains("仙剑新手礼包"));
        // on a phone-sized screen the download bar keeps its room below the scrolling details
        assertTrue(details.findViewById(R.id.rl_download).getHeight() > 0);
    }

    /** A game's screenshot viewer, with three shots, pages back from the first (a swipe holds four pages). */
    @Test
    public void theScreenshotViewerPagesBackThroughThreeShots() throws Exception {
        bindDownloadService();
        GameCenterHomeActivity home = Robolectric.buildActivity(GameCenterHomeActivity.class).setup().get();
        GameImageShowDialog viewer = GameImageShowDialog.showImageViews(home, Arrays.asList(
                "http://img.example/shot1.png", "http://img.example/shot2.png", "http://img.example/shot3.png"), 0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.game_details_viewpager);
        int first = pager.getCurrentItem();
        pager.setCurrentItem(first - 1, false);
        assertEquals(first - 1, pager.getCurrentItem());
        viewer.dismiss();
    }

    @Test
    public void theNetAndGiftPagesShowTheirFirstPageOnOpening() throws Exception {
        bindDownloadService();
        assertTrue(screen(Robolectric.buildActivity(GameNetActivity.class).setup().get(), "仙剑奇缘").contains("仙剑奇缘"));
        assertTrue(screen(Robolectric.buildActivity(GamePresentActivity.class).setup().get(), "仙剑新手礼包")
                .contains("仙剑新手礼包"));
    }

    @Test
    public void aGameInstalledFromHereIsReportedWhenItsPackageArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "1002.apk");
        apk.createNewFile();
        assertTrue(AppInstallActionUtils.handleAppInstallPage(app, apk, "com.example.game.xianjian", "1002"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.xianjian")));
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("\"type\":\"3\""); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            sent = new String(new URL(ServerSetting.url(URLContainer.STATISTICS_DOMAIN + "/stat/download")).openStream()
                    .readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(sent, sent.contains("\"gameid\":\"1002\",\"type\":\"3\""));
    }

    @Test
    public void aSignedInUsersStatisticsCarryTheirUid() {
        Youku.savePreference("isLogined", true);
        Youku.savePreference("uid", "10001");
        assertTrue(GameTrack.setBaseParam(RuntimeEnvironment.getApplication(), "http://x/stat").contains("&uid=10001"));
    }

    @Test
    public void anInstalledGamesGiftHandsOutTheNextCode() throws Exception {
        bindDownloadService();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game.xianjian";
        game.versionCode = 21;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(game);
        GameCenterModel.getInstance().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
        GameCenterHomeActivity home = Robolectric.buildActivity(GameCenterHomeActivity.class).setup().get();
        AppClickActionUtils.launchGamePresentDetailsActivity(home, "2001");
        Activity details = next(home, GamePresentDetailsActivity.class);
        assertTrue(screen(details, "剩余：40%").contains("仙剑新手礼包"));
        details.findViewById(R.id.present_get_button).performClick();
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.findViewById(R.id.present_dialog_code) != null) {
                    dialog = shown;
                }
            }
        }
        assertEquals(details.getString(R.string.game_present_dialog_code, "XJ-2001-0001"),
                ((TextView) dialog.findViewById(R.id.present_dialog_code)).getText().toString());
    }

    @Test
    public void aDownloadRunsToTheEndAndRaisesTheInstallIntent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The start request as DownloadManager.start sends it to the bound service.
        DownloadingService service = bindDownloadService();
        DownloadInfo info = new DownloadInfo.Builder().setPackageName("com.example.game.xiaoxiao").setTitle("消消乐园")
                .setUrl(ServerSetting.url(URLContainer.GAME_DOMAIN + "/apk/1004.apk")).setVersion(31).setId("1004")
                .setSource("test").setLastModified("2026-12-01 10:00:00").build(); // as DownloadManager.startDownload stamps it
        Message start = Message.obtain();
        start.what = 1;
        DownloadServiceMessage.putDownloadInfoToMsg(start, info);
        new Messenger(service.onBind(null)).send(start);
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            install = Shadows.shadowOf(service).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
    }

    /** 发现 → 游戏中心 → 礼包 → a gift of a game that isn't installed → 领取 prompts to install it; 安装 (and, on mobile data, 确定) downloads the game from the gift's address, whole, and its icon file; 管理 then counts it under 下载中. */
    @Test
    public void aGiftsInstallPromptDownloadsItsGameWhole() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity games = gameCentre();
        // the download manager is a process-wide singleton, made by an earlier test here: it binds this test's service
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(com.youku.gamecenter.download.DownloadManager.class, "mContext", app);
        ReflectionHelpers.callInstanceMethod(com.youku.gamecenter.download.DownloadManager.getInstance(app), "getFromService");
        tap(games, "礼包");
        Activity presents = next(games, GamePresentActivity.class);
        tap(presents, "星河战记礼包");
        Activity details = next(presents, GamePresentDetailsActivity.class);
        tap(details, "领取");
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.str_install)));
        next(details, GameCenterDialogActivity.class); // on mobile data: download anyway?
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            UserWalk.idle(100);
            install = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        String icon = FileUtils.getIconFilePath(app, "http://img.example/game_1001.png"); // the game's logo, fetched from the stand-in
        assertTrue(UserWalk.waitUntil(() -> new File(icon).length() > 0));
        tap(games, "管理");
        String count = GameCenterModel.getDownloadingGameManagerData().size() + "个";
        Activity manager = next(games, GameManagerActivity.class);
        assertTrue(count, screen(manager, count).contains(count));
        View badge = manager.findViewById(R.id.tab_title_downloading_count);
        assertTrue(badge.isShown() && badge.getWidth() > 0 && badge.getHeight() > 0);
    }

    /**
     * 发现 → 游戏中心 → 专题 → an H5 card: it opens its page from this machine's server, whose script reaches the
     * game centre's bridge; a page of another site that then loads in the same view doesn't.
     */
    @Test
    public void anH5CardOpensItsPage() throws Exception {
        Activity games = gameCentre();
        tap(games, "专题");
        Activity cards = next(games, GameH5CardListActivity.class);
        tap(cards, "仙侠专题");
        Activity page = next(cards, GameWebViewActivity.class);
        WebView view = (WebView) page.findViewById(R.id.webView);
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        assertEquals(ServerSetting.url("http://game.api.example/h5/subject/1"), url);
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>仙侠专题</h1>"));
        GameWebViewActivity.GameWebViewJSInterface bridge =
                (GameWebViewActivity.GameWebViewJSInterface) Shadows.shadowOf(view).getJavascriptInterface("gamecenter");
        assertEquals(32, bridge.handleEncryptKey("guid").length());
        Shadows.shadowOf(view).performSuccessfulPageLoadClientCallbacks(); // the host's page-load calls, as a link leads elsewhere
        view.loadUrl("http://other.example/");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", bridge.handleEncryptKey("guid"));
        bridge.handleActivitionCodeCopy("XJ-2001-0001");
        assertFalse(((ClipboardManager) page.getSystemService(Activity.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /** With no network, home data kept with no tabs: the game centre offers the retry, and doesn't crash. */
    @Test
    public void homeDataWithNoTabsOffersTheRetry() throws Exception {
        bindDownloadService();
        Application app = RuntimeEnvironment.getApplication();
        GetHomePageOfflineDataService.save(app, GetHomePageService.HOME_PAGE_OFFLINE_DATA_FILE_NAME, "{\"status\":\"success\",\"tabs\":[]}");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(GameCenterHomeActivity.class).setup().get();
        String retry = home.getString(R.string.game_center_tips_no_network_retry);
        assertTrue(screen(home, retry).contains(retry));
    }

    /** The activity that the given one started last, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the activity shows, once the one awaited is among them (or after 200 looper rounds). */
    static List<String> screen(Activity activity, String awaited) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && !texts(root).contains(awaited); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return texts(root);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
