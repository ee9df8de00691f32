/*
 * Static helpers that turn game-center clicks into actions. They start the download, install or
 * launch flow for a game, and they build Intents for this module's screens and for screens of the
 * host app. One static click timestamp is shared by handleRepeatClick and most launch methods, so
 * any second accepted click within 500 ms is dropped, even when it targets a different screen.
 * Some methods chain: handleSliderClickAction tries handleOpenOrInstallApp first and falls back to
 * the details page, and handleOpenOrInstallApp passes installs to AppInstallActionUtils. Methods
 * that add FLAG_ACTIVITY_NEW_TASK can be called from a non-Activity context.
 */
package com.youku.gamecenter.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameCenterDialogActivity;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.GameDetailsActivity;
import com.youku.gamecenter.GameH5CardListActivity;
import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.GameNetActivity;
import com.youku.gamecenter.GamePresentActivity;
import com.youku.gamecenter.GamePresentDetailsActivity;
import com.youku.gamecenter.GamePresentListActivity;
import com.youku.gamecenter.GameRankActivity;
import com.youku.gamecenter.GameSearchActivity;
import com.youku.gamecenter.GameSearchResultActivity;
import com.youku.gamecenter.GameSubCategoryActivity;
import com.youku.gamecenter.GameVideoActivity;
import com.youku.gamecenter.GameVideoListActivity;
import com.youku.gamecenter.GameWebViewActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.data.GameHomeCardInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

import java.io.File;

public class AppClickActionUtils {

    /* Start : Method about launching game action */
    private static long sClickTime = 0;

    /**
     * Private constructor: the class only holds static methods.
     */
    private AppClickActionUtils() {
    }

    /** handle the click action for download button */
    public static void handleDownloadAction(Context context, final ImageView ivAnim,
            final int position, final GameInfo info, final String from, String statistics) {
        // Picks one of three paths. A game not in STATUS_NEW goes straight to handleGameAction
        // with no network check. A new game on mobile data with a network gets a continue-or-not
        // dialog and no animation. Otherwise the animation plays when there is room, and the
        // download starts.
        if (info.status != GameInfoStatus.STATUS_NEW) {
            Logger.d("GameCenter", "WIRELESS-31820: info.status != GameInfoStatus.STATUS_NEW");
            ClickActionUtils
            .handleGameAction(context, info, from, position, statistics, false);
        } else if (!SystemUtils.isWifi(context) && SystemUtils.isNetWorkAvaliable(context)) {
            // do NOT startAnimation here
            UIUtils.showDwonloadContinueOrNotDialog(context, ivAnim, info, from, position, statistics);
        } else {
            // Reached on Wi-Fi or with no network at all. handleGameAction runs in both cases;
            // only the animation depends on free space.
            Logger.d("GameCenter", "WIRELESS-31820: network is wifi or no netWork");
            // The animation runs only when the package fits in free external storage. The action
            // below runs even when it does not fit.
            if (isSdcardAvailable(context, info)) {
                UIUtils.startAnimation(context, ivAnim);
            }
            ClickActionUtils
            .handleGameAction(context, info, from, position, statistics, false);
        }
    }

    /** handle the click action for launch button */
    public static void handleLaunchApp(Context context, String packageName, String appName) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity. The resulting exception is caught like any other launch failure,
            // and a toast naming the app is shown.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.apk_launch_error, appName),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** handle the click action for opening button */
    public static boolean handleOpenOrInstallApp(Context context, String packageName,
            int versionCode, String appName, boolean isDwonloadDone,
            String downloadLink, String id) {
        // Returns true only when a launch or an install page was started, and callers use false to
        // fall back. When storage is not mounted or the download is unfinished, nothing is shown
        // and false is returned.
        boolean isLunchingOrInstalling = false;
        if (SystemUtils.isOpenDirectly(packageName, versionCode, context)) { // 直接打开
            isLunchingOrInstalling = true;
            handleLaunchApp(context, packageName, appName);
        } else if ((SystemUtils.isMounted() && isDwonloadDone)) { // 安装
            // The local APK is looked up from the download link. If it is absent, a toast is shown
            // and the result stays false.
            File file = FileUtils.getDownloadFile(context, downloadLink);
            if (file != null && file.exists()) {
                isLunchingOrInstalling = true;
                AppInstallActionUtils.handleAppInstallPage(context, file, packageName, id);
            } else {
                Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show(); // 文件不存在
            }
        }
        return isLunchingOrInstalling;
    }

    /** handle the repeat click action */
    public static boolean handleRepeatClick() {
        // Returns true when under 500 ms have passed since the last accepted click. Only accepted
        // clicks move sClickTime, which starts at 0, so the first call is always accepted.
        // Example: accepted at 1000 ms, a tap at 1400 ms gives 400 and is rejected without moving
        // the mark, and a tap at 1600 ms gives 600 and is accepted, moving the mark to 1600.
        // Math.abs also treats a clock step back of under 500 ms as a repeat.
        boolean ret = false;
        if (Math.abs(System.currentTimeMillis() - sClickTime) < 500) {
            ret = true;
        } else {
            sClickTime = System.currentTimeMillis();
        }
        return ret;
    }

    /** handle the slider click action */
    public static void handleSliderClickAction(Context context, GameInfo info, String from) {
        String packageName = info.packagename;
        int versionCode = info.ver_code;
        String appname = info.appname;
        // Only STATUS_DOWNLOAD_DONE lets handleOpenOrInstallApp try the install step.
        boolean isDownloadDone = info.status == GameInfoStatus.STATUS_DOWNLOAD_DONE;
        boolean isLaunchingOrInstalling = handleOpenOrInstallApp(context, packageName, versionCode,
                appname, isDownloadDone, info.download_link,info.id);
        // Runs only when neither a launch nor an install page started. An off-board game then gets
        // a toast, and any other game opens its details page.
        if (!isLaunchingOrInstalling) {
            // 游戏未在中心
            if (!GameInfo.isGameOnboard(info)) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.on_no_board),
                        Toast.LENGTH_SHORT).show();
            } else {
                AppClickActionUtils.launchGameDetailsActivity(context, info.id, from);
            }
        }
    }

    /** judge sdcard is available or not */
    private static boolean isSdcardAvailable(Context context, GameInfo item) {
        // Compares the game's size, converted by computeByteSize, with free external storage. A
        // null item or context counts as no room, so the animation is skipped.
        return item != null && context != null
                && SystemUtils.computeByteSize(item.size) < SystemUtils.getAvailableSDCardMemory();
    }

    // 客户端主界面
    public static void launchClientHomePage(Context context) {
        // Does nothing when PRODUCT_ID is 5. Otherwise it starts a host activity by explicit class
        // name inside this app's package, so that activity must be declared in the same package.
        if (URLContainer.PRODUCT_ID != 5) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.youku.ui.activity.HomePageActivity"));
            context.startActivity(intent);
        }
    }

    // 弹出对话框
    public static void launchGameCenterDialogActivity(Context context, DownloadInfo downloadinfo) {
        Intent intent = new Intent(context, GameCenterDialogActivity.class);
        // NEW_TASK lets this be started from a service or another non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("downloadinfo", downloadinfo);
        context.startActivity(intent);
    }

    // 游戏中心首页
    public static void launchGameCenterHomeActivity(Context context, String from) {
        // The caller's source tag travels under the "source" extra, as in the other launchers
        // here.
        Intent intent = new Intent(context, GameCenterHomeActivity.class);
        intent.putExtra("source", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 游戏详情页
    public static void launchGameDetailsActivity(Context context, String appId, String from) {
        // -1 and null mean no location and no statistics, and the private overload then leaves
        // those extras out.
        launchGameDetailsActivity(context, appId, from, -1, null);
    }

    public static void launchGameDetailsActivity(Context context, String appId, String from,
            int locationId) {
        launchGameDetailsActivity(context, appId, from, locationId, null);
    }

    private static void launchGameDetailsActivity(Context context, String appId, String from,
            int locationId, String statistics) {
        // The repeat guard sits in this shared private overload, so every public details entry
        // point is throttled by the same timestamp.
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appId", appId);
        intent.putExtra("source", from);
        if (locationId != -1) {
            // The stored value is one higher than the position passed in. For example, a
            // zero-based position 0 arrives as locationid 1, and position 4 as 5.
            intent.putExtra("locationid", locationId + 1);
        }
        // TextUtils.isEmpty covers both null and the empty string, so neither adds the extra.
        if (!TextUtils.isEmpty(statistics)) {
            intent.putExtra("statistics", statistics);
        }
        context.startActivity(intent);
    }

    public static void launchGameDetailsActivity(Context context, String appId, String from,
            String statistics) {
        launchGameDetailsActivity(context, appId, from, -1, statistics);
    }

    // H5卡片游戏列表
    public static void launchGameH5CardListActivity(Context context, int type) {
        // Throttled by the shared click time. With no NEW_TASK flag, the context has to be an
        // Activity.
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameH5CardListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    // 游戏管理页面
    public static void launchGameManagerActivity(Context context) {
        // No repeat guard and no NEW_TASK flag here, unlike most launchers in this class.
        Intent intent = new Intent(context, GameManagerActivity.class);
        context.startActivity(intent);
    }

    // 游戏中心网络页面
    public static void launchGameNetActivity(Context context) {
        if (handleRepeatClick()) {
            return;
        }
        // A rejected repeat returns silently with no feedback to the user.
        Intent intent = new Intent(context, GameNetActivity.class);
        context.startActivity(intent);
    }

    // 游戏礼包界面
    public static void launchGamePresentActivity(Context context) {
        // -1 means no preferred tab.
        launchGamePresentActivity(context, -1);
    }

    public static void launchGamePresentActivity(Context context, int tabId) {
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GamePresentActivity.class);
        // With no tabId extra, the receiving screen falls back to its own default tab.
        if (tabId != -1) {
            intent.putExtra("tabId", tabId);
        }
        context.startActivity(intent);
    }

    // 礼包详情页
    public static void launchGamePresentDetailsActivity(Context context, String presentid) {
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GamePresentDetailsActivity.class);
        intent.putExtra("presentId", presentid);
        // NEW_TASK here, unlike the present list, so this one also works from a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 游戏礼包页面
    public static void launchGamePresentListActivity(Context context, String appId) {
        // A null package name makes the overload leave out the pkgNameFromGameDetail extra.
        launchGamePresentListActivity(context, appId, null);
    }

    public static void launchGamePresentListActivity(Context context, String appId,
            String pkgNameFromGameDetail) {
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GamePresentListActivity.class);
        intent.putExtra("appId", appId);
        if (!TextUtils.isEmpty(pkgNameFromGameDetail)) {
            intent.putExtra("pkgNameFromGameDetail", pkgNameFromGameDetail);
        }
        context.startActivity(intent);
    }

    // 排行榜页面
    public static void launchGameRankActivity(Context context, String from) {
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameRankActivity.class);
        // This overload sends only the source. The five-argument form below also passes box,
        // poster and title unconditionally, even when they are null.
        intent.putExtra("source", from);
        context.startActivity(intent);
    }

    public static void launchGameRankActivity(Context context, String from, String boxId,
            String posterUrl, String title) {
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameRankActivity.class);
        intent.putExtra("source", from);
        intent.putExtra("boxId", boxId);
        intent.putExtra("posterUrl", posterUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    // 游戏搜索页面
    public static void launchGameSearchActivity(Context context) {
        // Opening the search screen is not throttled. The result screen below is.
        Intent intent = new Intent(context, GameSearchActivity.class);
        context.startActivity(intent);
    }

    // 游戏搜索结果页面
    public static void launchGameSearchResultActivity(Context context, String key) {
        if (handleRepeatClick()) {
            return;
        }
        // The guard runs before the network check. A tap with no network still moves the click
        // time, so a retry within 500 ms is ignored even after the network returns.
        if (!SystemUtils.isNetWorkAvaliable(context)) {
            Toast.makeText(context, R.string.game_center_tips_no_network, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent(context, GameSearchResultActivity.class);
            intent.putExtra("searchWord", key);
            context.startActivity(intent);
        }
    }

    public static void launchGameSubCategoryActivity(Context context, String from,
            String category_id, String category_title, int default_tag, boolean isOnlyAllTag,
            CategoryInfo categoryinfo) {
        if (handleRepeatClick()) {
            return;
        }
        final Intent intent = new Intent(context, GameSubCategoryActivity.class);
        // categoryinfo and its tags must be non-null. The tags are split into two parallel arrays,
        // where index i of tagIds and tagTitles describes the same tag, and an empty list yields
        // two empty arrays.
        final int tmpTagSize = categoryinfo.tags.size();
        final String[] tagIds = new String[tmpTagSize];
        final String[] tagTitles = new String[tmpTagSize];
        for (int i = 0; i < tmpTagSize; i++) {
            CategoryInfo.TagKeyValue item = categoryinfo.tags.get(i);
            tagIds[i] = item.id;
            tagTitles[i] = item.name;
        }
        intent.putExtra("from", from);
        intent.putExtra("showtags", isOnlyAllTag);
        // category_id is sent as "tagId" and categoryinfo.id as "categoryId". default_tag becomes
        // "focusPosition", the index into the tag arrays.
        intent.putExtra("tagId", category_id);
        intent.putExtra("tagIds", tagIds);
        intent.putExtra("cardTitle", category_title);
        intent.putExtra("tagTitles", tagTitles);
        intent.putExtra("categoryId", categoryinfo.id);
        intent.putExtra("focusPosition", default_tag);
        intent.putExtra("categoryTitle", categoryinfo.name);
        context.startActivity(intent);
    }

    /**
     * 跳转二级页面
     */
    public static void launchGameSubCategoryActivity(Context context, String from, String boxId,
            String postUrl, String cardTitle) {
        // This overload fills the box, post URL and title extras instead of the tag arrays, so the
        // receiver has to tell the overloads apart by which extras are present.
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameSubCategoryActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("boxId", boxId);
        intent.putExtra("postUrl", postUrl);
        intent.putExtra("cardTitle", cardTitle);
        context.startActivity(intent);

    }

    /**
     * @param isCategory 是否类型卡片
     * */
    public static void launchGameSubCategoryActivity(Context context, String from, String boxId,
            String cardTitle, boolean isCategory) {
        // Here boxId goes under "tagId", the same key the category overload uses for category_id,
        // and isCategory tells the two apart.
        if (handleRepeatClick()) {
            return;
        }
        Intent intent = new Intent(context, GameSubCategoryActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("tagId", boxId);
        intent.putExtra("cardTitle", cardTitle);
        intent.putExtra("isCategory", isCategory);
        context.startActivity(intent);
    }

    public static void launchGameVideoActivity(Context context, String vid, int type,
            String packagename, String title) {
        // Not throttled and no NEW_TASK flag, so the caller must pass an Activity context.
        Intent intent = new Intent(context, GameVideoActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("type", type);
        intent.putExtra("packagename", packagename);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    // 游戏视频页面
    public static void launchGameVideoListActivity(Context context) {
        // Opened without the repeat guard.
        Intent intent = new Intent(context, GameVideoListActivity.class);
        context.startActivity(intent);
    }

    // 直播页面
    public static void launchLIVEView(Context context, GameHomeCardInfo.GameHomeVideoInfo item) {
        // Targets a host activity in this app's package. A paid value of 1 becomes isPay true, and
        // any other value false.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.youku.ui.activity.DetailActivity"));
        intent.putExtra("liveid", item.tid);
        intent.putExtra("liveurl", item.url);
        intent.putExtra("liveimg", item.image);
        intent.putExtra("isPay", (item.paid == 1) ? true : false);
        intent.putExtra("video_channel_type", item.type);
        // playlist_id is added only when non-empty.
        if (!TextUtils.isEmpty(item.playlist_id)) {
            intent.putExtra("playlist_id", item.playlist_id);
        }
        context.startActivity(intent);
    }

    // 客户端推荐页面
    public static void launchRecommandActivity(Context context, String tid, String title) {
        Intent intent = new Intent();
        // Uses a fixed package name instead of context.getPackageName(), unlike the other host
        // screens here.
        intent.setComponent(new ComponentName("com.youku.phone",
                "com.youku.ui.activity.RecommandActivity"));
        intent.putExtra("tid", tid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    // 视频详情页
    public static void launchVideoDetailPage(Context context, int locationId, String videoID) {
        Logger.d("GameUserCenter", "--->launchVideoDetailPage start");
        // The analytics event is logged before the page starts, so it is sent even if the launch
        // throws.
        GameAnalytics.gameCardVideoClick(context, locationId, videoID);
        launchVideoDetailPage(context, videoID, null);
        Logger.d("GameUserCenter", "--->launchVideoDetailPage end");
    }

    public static void launchVideoDetailPage(Context context, String videoID) {
        launchVideoDetailPage(context, videoID, null);
    }

    public static void launchVideoDetailPage(Context context, String videoID, String playlistId) {
        Logger.d("GameUserCenter", "--->launchVideoDetailPage final start");
        Intent intent = null;
        intent = new Intent();
        // setFlags replaces any earlier flags. With CLEAR_TOP and SINGLE_TOP, an existing instance
        // of the target in the task is brought back instead of stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("video_id", videoID);
        Logger.d("GameUserCenter", "--->launchVideoDetailPage vid = " + videoID);

        // Only PRODUCT_ID 1 or 5 sets an explicit component, each pointing at a different detail
        // activity in this app's package. Any other value sets no component.
        if (URLContainer.PRODUCT_ID == 1) {
            Logger.d("GameUserCenter", "--->launchVideoDetailPage is vidstream");
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.youku.ui.activity.DetailActivity"));
        }
        if (URLContainer.PRODUCT_ID == 5) {
            Logger.d("GameUserCenter", "--->launchVideoDetailPage is clipbox");
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.eltevel.ui.activity.DetailActivity"));
        }
        // The playlist is attached only when non-empty, so the two-argument overload never sends
        // it.
        if (!TextUtils.isEmpty(playlistId)) {
            Logger.d("GameUserCenter", "--->launchVideoDetailPage playlist_id = " + playlistId);
            intent.putExtra("playlist_id", playlistId);
        }
        context.startActivity(intent);
        Logger.d("GameUserCenter", "--->launchVideoDetailPage final end");
    }

    public static void launchWebActivity(Context context, String url, String from) {
        // Passes the URL and source as extras. The WithGameInfo variant below adds the GameInfo
        // too.
        Intent intent = new Intent(context, GameWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("source", from);
        context.startActivity(intent);
    }

    public static void launchWebActivityWithGameInfo(Context context, String url, GameInfo info,
            String from) {
        Intent intent = new Intent(context, GameWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("gameinfo", info);
        intent.putExtra("source", from);
        context.startActivity(intent);
    }

    public static void launchWebView(Context context, String url) {
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // Opens a host web view in this app's package, not GameWebViewActivity.
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.youku.ui.activity.WebViewActivity"));
        intent.putExtra("url", url);
        context.startActivity(intent);

    }
}
