/*
 * Helpers for a video detail screen, mainly for putting a home-screen shortcut to an album, plus
 * series-label choice, fire-and-forget reporting requests and small utilities. The shortcut path
 * runs as follows: addShotCutVOD builds the launch intent with makeVideoShortcutIntent, asks
 * hasShortcut whether a launcher already holds it, builds the icon with createBitmap and zoomImg,
 * then broadcasts an install request. hasShortcut finds launcher favorites providers through
 * getAuthorityFromPermission and queries each one. Device-specific behaviour comes from exact
 * matches of DeviceInfo.MODEL against the static model arrays, and the static authority list is
 * the only shared mutable state.
 */
package com.eltevel.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.vo.Video;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequestCallBack;
import com.youku.player.module.VideoUrlInfo;
import com.youku.service.YoukuService;
import com.youku.vo.DetailRecomment;
import com.youku.vo.DeviceInfo;
import com.youku.vo.NewVideoDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the class keeps no per-instance state and is used only through its
 * static methods.
 */
public class Test {
	private static final String TAG = Test.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
    /**
     * Read permissions that guard launcher favorites providers; any installed provider whose
     * readPermission equals one of these is treated as a table of home-screen shortcuts.
     */
    private static final String[] READ_SETTINGS = new String[]{
        "com.android.launcher.permission.READ_SETTINGS", 
        "com.android.launcher3.permission.READ_SETTINGS",
        "com.google.android.launcher.permission.READ_SETTINGS",
        "com.htc.launcher.permission.READ_SETTINGS",
        "com.teslacoilsw.launcher.permission.READ_SETTINGS",
        "com.ztemt.launcher.permission.READ_SETTINGS",
        "com.huawei.android.launcher.permission.READ_SETTINGS"};

    /**
     * Rebuilt on every hasShortcut call, so it only holds the providers found by the latest check;
     * it is never null after the first call.
     */
    private static ArrayList<String> AUTHORITY_LANCHER_FAVORITES;

    /**
     * 不添加桌面快捷方式的设备列表
     */
    private static final String[] DEVICE_LIST_SHORTCUT_OFF = new String[]{"vivo+X3t", "vivo  X3t", "HTC+S720t", "M5"};

    /**
     * 快捷方式使用默认图标的设备列表
     */
    private static final String[] DEVICE_LIST_USE_DEFAULT_ICON = new String[]{"SM-T520"};

    /**
     * 快捷方式需要缩放图标的设备列表
     */
    private static final String[] DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON = new String[]{"K00F", "HTC+S720t", "T8830", "XT910"};

    /**
     * 快捷方式没有toast可以展示的列表
     */
    private static final String[] DEVICE_LIST_SHORTCUT_NO_TOAST = new String[]{"L55t"};

    /**
     * 用标题和intent一起判断快捷方式是否已存在的设备列表
     */
    private static final String[] DEVICE_LIST_USE_INTENT_VALID_SHORTCUT = new String[]{"MI+3", "Hol-U10", "NX403A"};

    /**
     * Does nothing when mVideoInfo is null. Otherwise it sends the install broadcast only if no
     * matching shortcut is found, and it never learns whether the launcher actually added one.
     */
    public static void addShotCutVOD(Context context, NewVideoDetail mVideoInfo, Bitmap customIcon) {
        Logger.d(TAG, "addShotCutVOD");


        if (mVideoInfo != null) {
            String videoId = mVideoInfo.detail.aid;// 专辑id
            String title = mVideoInfo.detail.title;// 标题
            int cid = mVideoInfo.detail.cid;
            boolean needAdd = true;
            // Built before the existence check because, on models in the intent-check list, the
            // query compares this intent's URI form with the launcher's stored intent.
            Intent shortcutIntent = makeVideoShortcutIntent(context, mVideoInfo);
            // Most models match by title alone, so two albums with the same title count as one
            // shortcut there; the listed models also require the intent to match.
            if (isUserIntentValidShortcut()) {
                needAdd = !hasShortcut(title, shortcutIntent);
            } else {
                needAdd = !hasShortcut(title);
            }
            if (needAdd) {
                Intent it = new Intent();
                // Set the "title" result of the shortcut.
                it.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                it.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                // Extra flag read by launchers that honour it, asking them not to create a second
                // copy; it is independent of the hasShortcut check above.
                it.putExtra("duplicate", false);// 设置是否重复创建
                // Set the "action" instruction the broadcast should perform when
                // the shortcut is clicked.
                it.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式的图标
                boolean useDefaultIcon = isUseDefaultShortcutIcon();
                Logger.d(TAG, "addShotCutVOD useDefaultIcon = " + useDefaultIcon + " customIcon = " + customIcon);
                // A composited bitmap is used only when a custom icon was given and the model is
                // not on the default-icon list; every other case falls back to a packaged resource
                // chosen by cid.
                if (!useDefaultIcon && customIcon != null) {
                    Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.small_logo);
                    it.putExtra(Intent.EXTRA_SHORTCUT_ICON, createBitmap(customIcon, image));
                } else {
                    // Maps the three listed cid values to their own drawables; any other cid,
                    // including 0, gets the generic shortcut drawable.
                    ShortcutIconResource iconRes = null;
                    // 默认的图标
                    if (cid == 9) {// 综艺
                        iconRes = ShortcutIconResource.fromContext(context, R.drawable.shortcut_variety);
                    } else if (cid == 31) { // 音乐
                        iconRes = ShortcutIconResource.fromContext(context, R.drawable.shortcut_music);
                    } else if (cid == 22) { // 电影
                        iconRes = ShortcutIconResource.fromContext(context, R.drawable.shortcut_movie);
                    } else {
                        iconRes = ShortcutIconResource.fromContext(context, R.drawable.shortcut);
                    }
                    it.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                }
                context.sendBroadcast(it);
            } else {
                Logger.d(TAG, "addShotCutVOD fail, already exist.");
            }

        }

    }

    /**
     * 添加快捷方式的icon图片和底部的缩了点的logo图片合成一张图
     */
    private static Bitmap createBitmap(Bitmap bitmap, Bitmap mark) {
        // Returns null for a null source without touching mark, but for a non-null source mark
        // must be non-null because its size is read next.
        Bitmap returnBitmap = null;
        if (bitmap == null) {
            return returnBitmap;
        }

        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        int markW = mark.getWidth();
        int markH = mark.getHeight();

        // Pads the icon to a square of its longer side. For example, a 100x160 icon with a 20x20
        // mark gives a 160x160 canvas with left = 30, so the icon is drawn at x 30 and the mark at
        // (100-20+30, 160-20-10) = (110, 130), its bottom-right corner 10 px above the bottom.
        if (bitmapH >= bitmapW) {
            Bitmap map = Bitmap.createBitmap(bitmapH, bitmapH, Config.ARGB_8888);
            Canvas cv = new Canvas(map);
            // draw bitmap
            float left = (bitmapH - bitmapW) / 2.0f;
            // The cast truncates half-pixel offsets, so a 101-wide icon in a 160 square gets left
            // = 29.5 and is drawn at 29.
            cv.drawBitmap(bitmap, (int) (left), 0, null);
            // draw watermark
            cv.drawBitmap(mark, bitmapW - markW + (int) (left), bitmapH - markH - 10, null);
            // save all clip
            cv.save(Canvas.ALL_SAVE_FLAG);// 保存
            // store
            cv.restore();// 存储

            returnBitmap = map;
        } else {
            // Wide case: a 160x100 icon gives a 160x160 canvas with top = 30, and the 20x20 mark
            // lands at (140, 100-20-10+30) = (140, 100), again at the icon's bottom-right and not
            // the canvas's.
            Bitmap map = Bitmap.createBitmap(bitmapW, bitmapW, Config.ARGB_8888);
            Canvas cv = new Canvas(map);
            // draw bitmap
            float top = (bitmapW - bitmapH) / 2.0f;
            cv.drawBitmap(bitmap, 0, (int) (top), null);
            // draw watermark
            cv.drawBitmap(mark, bitmapW - markW, bitmapH - markH - 10 + (int) (top), null);
            // save all clip
            cv.save(Canvas.ALL_SAVE_FLAG);// 保存
            // store
            cv.restore();// 存储

            returnBitmap = map;
        }

        // Scaling comes after compositing, so the mark shrinks or grows together with the icon.
        if (isNeedZoomShortcutIcon()) {// 部分机型需要把图标缩放到系统图标尺寸
            return zoomImg(returnBitmap);
        } else {
            return returnBitmap;
        }

    }

    /**
     * 按系统应用图标尺寸缩放图标
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // 获得系统应用图标尺寸
        int iconWidth = (int) Youku.context.getResources().getDimension(android.R.dimen.app_icon_size);

        // Only height drives the ratio. That is uniform for the square bitmaps createBitmap makes,
        // but a non-square input would keep its aspect ratio and end up with a width other than
        // the icon size.
        int width = bm.getWidth();
        int height = bm.getHeight();
        com.youku.util.Logger.d("TAG_TUDOU", "iconSize=======" + iconWidth);
        com.youku.util.Logger.d("TAG_TUDOU", "width=======" + width);
        com.youku.util.Logger.d("TAG_TUDOU", "height=======" + height);
        // 计算缩放比例
        float scaleHeight = ((float) iconWidth / height);
        // 取得想要缩放的matrix参数
        if (scaleHeight != 1) {
            // For example, a 160x160 bitmap with a 96 px system icon size gives a scale of 0.6 and
            // a 96x96 result; a ratio of exactly 1 returns the same bitmap object.
            Matrix matrix = new Matrix();
            matrix.postScale(scaleHeight, scaleHeight);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }

    /**
     * 快捷方式图标需要缩放的设备
     */
    public static boolean isNeedZoomShortcutIcon() {
        Logger.d(TAG, "isNeedZoomShortcutIcon DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        // Comparison is exact and case-sensitive, so entries containing '+' or double spaces only
        // match a MODEL string spelled that way.
        for (int i = 0; i < DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON.length; i++) {
            if (DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要在添加快捷方式后弹toast提示， 返回false表示不需要，返回true表示需要
     */
    public static boolean isNeedAddShortcutFinishToast() {
        Logger.d(TAG, "isUserIntentValidShortcut DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        // The sense is inverted compared with the other model checks: a match returns false,
        // meaning no toast, and every unlisted model gets true.
        for (int i = 0; i < DEVICE_LIST_SHORTCUT_NO_TOAST.length; i++) {
            if (DEVICE_LIST_SHORTCUT_NO_TOAST[i].equals(DeviceInfo.MODEL)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要用标题和intent一起判断快捷方式是否已存在
     */
    public static boolean isUserIntentValidShortcut() {
        Logger.d(TAG, "isUserIntentValidShortcut DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        // A match makes addShotCutVOD compare title and intent together when looking for an
        // existing shortcut.
        for (int i = 0; i < DEVICE_LIST_USE_INTENT_VALID_SHORTCUT.length; i++) {
            if (DEVICE_LIST_USE_INTENT_VALID_SHORTCUT[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否使用默认的快捷方式图标
     */
    public static boolean isUseDefaultShortcutIcon() {
        Logger.d(TAG, "isUseDefaultShortcutIcon DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        // A match forces the cid-based resource icon even when a custom bitmap is supplied.
        for (int i = 0; i < DEVICE_LIST_USE_DEFAULT_ICON.length; i++) {
            if (DEVICE_LIST_USE_DEFAULT_ICON[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null detail yields an empty Intent instead of null, so callers such as hasShortcut can
     * still call toUri on it.
     */
    public static Intent makeVideoShortcutIntent(Context context, NewVideoDetail mVideoInfo) {
        if (mVideoInfo == null) {
            return new Intent();
        }
        String videoId = mVideoInfo.detail.aid;// 专辑id
        String title = mVideoInfo.detail.title;// 标题
        int cid = mVideoInfo.detail.cid;
        // 跳转信息
        Intent ibt = new Intent();
        ibt.setAction(Intent.ACTION_VIEW);
        // The album id is placed straight into a custom-scheme URI without encoding. Because the
        // launcher stores this intent, any change to the data, extras or flags stops already
        // installed shortcuts from matching in the title-and-intent check.
        ibt.setData(Uri.parse("tudou://albumid=" + videoId));
        ibt.putExtra("from", "Tudou Luncher");
        // NEW_TASK is needed because the launcher starts the intent from outside this app's tasks;
        // CLEAR_TOP and RESET_TASK_IF_NEEDED bring the user back into a clean task rather than
        // stacking copies.
        ibt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return ibt;
    }

    /**
     * 获取以指定读权限声明的launcher provider的authority列表
     *
     * @param READ_SETTINGS 读权限列表
     */
    private static ArrayList<String> getAuthorityFromPermission(String[] READ_SETTINGS) {
        // GET_PROVIDERS is required for pak.providers to be filled; without it every package would
        // report null providers and the list would stay empty.
        List<PackageInfo> packlist = Youku.context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        ArrayList<String> autorites = new ArrayList<String>();
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                PackageInfo pak = packlist.get(i);
                ProviderInfo[] infos = pak.providers;
                if (infos != null) {
                    for (int j = 0; j < infos.length; j++) {
                        String permission = infos[j].readPermission;
                        for (String item : READ_SETTINGS) {
                            if (item.equals(permission)) {
                                // The break stops a provider that matches one permission from
                                // being checked against the rest, so each provider adds its
                                // authority at most once. Several installed launchers can still
                                // add several authorities.
                                autorites.add(infos[j].authority);

                                break;
                            }
                        }
                    }
                }
            }
        }

        return autorites;
    }

    /**
     * 判断是否已存在指定标题（及intent）的快捷方式。
     *
     * @param appName
     * @return true|false
     */
    public static boolean hasShortcut(String appName, Intent inent) {
        // A null intent makes the check title-only. The result is true if any discovered launcher
        // provider returns at least one row, and false when none is found or every query fails.
        Logger.d(TAG, "hasShortcut appName = " + appName + ", intent = " + (inent != null ? inent.toUri(0) : " null"));
        boolean tHas = false;
        boolean hasUri = false;
        try {
            // The package scan runs on every call, so this check costs a full walk of installed
            // providers each time.
            AUTHORITY_LANCHER_FAVORITES = getAuthorityFromPermission(READ_SETTINGS);
            Logger.d(TAG, "hasShortcut AUTHORITY_LANCHER_FAVORITES size = " + AUTHORITY_LANCHER_FAVORITES.size());
            // With no recognised launcher provider the method reports that no shortcut exists, so
            // addShotCutVOD will go on and broadcast.
            if (AUTHORITY_LANCHER_FAVORITES.size() <= 0) {
                String msg = "hasShortcut appName = " + appName + " LANCHER is NULL, tHas = " + tHas;
                Logger.d(TAG, msg);
                return tHas;
            }

            Iterator<String> it = AUTHORITY_LANCHER_FAVORITES.iterator();
            while (it.hasNext()) {
                String authority = it.next();
                StringBuilder sb = new StringBuilder();
                // An empty authority leaves the builder empty, so an empty URI is parsed. Its
                // query is expected to fail inside the inner try, leaving that provider without a
                // result.
                if (!TextUtils.isEmpty(authority)) {
                    sb.append("content://");
                    sb.append(authority);
                    sb.append("/favorites?notify=true");
                }
                Uri CONTENT_URI = Uri.parse(sb.toString());
                Logger.d(TAG, "hasShortcut uri = " + CONTENT_URI);
                Cursor c = null;
                ContentResolver resolver = Youku.context.getContentResolver();
                // The intent is matched by its toUri(0) string, so only a byte-for-byte equal
                // stored intent counts; a title-only selection ignores the intent column.
                String selection = inent != null ? "title=? and intent=?" : "title=? ";
                String[] selectionArgs = null;
                if (inent != null) {
                    selectionArgs = new String[2];
                } else {
                    selectionArgs = new String[1];
                }
                selectionArgs[0] = appName;
                if (inent != null) {
                    selectionArgs[1] = inent.toUri(0);
                }
                try {
                    // Query failures, for example when the provider refuses access, are swallowed
                    // so that the remaining authorities are still tried.
                    c = resolver.query(CONTENT_URI, new String[]{"title", "intent"}, selection, selectionArgs, null);
                } catch (Exception e) {
                }
                if (!(c == null)) {
                    if (c.getCount() > 0)
                        hasUri = true;
                    c.close();
                }
                // hasUri is never reset inside the loop, so once one provider reports a match,
                // later providers with no rows cannot turn the result back to false.
                tHas = hasUri;
            }
        } catch (Exception ex) {
            // An unexpected error keeps any match found before it, so a partial scan can still
            // return true.
            tHas = hasUri;
            Logger.d(DetailActivity.TAG_EXCEPTION, ex);
        }
        String msg = "hasShortcut appName = " + appName + " tHas = " + tHas;
        Logger.d(TAG, msg);
        return tHas;
    }

    /**
     * 判断是否已存在指定标题的快捷方式。
     */
    public static boolean hasShortcut(String appName) {
        // Title-only check with the same provider discovery and any-match rule as the two-argument
        // form.
        return hasShortcut(appName, null);
    }

    /**
     * Callback contract taking the name of an uploaded file.
     */
    public interface OnUploadCompleteListener {
        public void onUploadComplete(String filename);
    }

    /**
     * Returns at once and runs its work on a new thread named by tag; Thread rejects a null name,
     * so tag must not be null.
     */
    public static void uploadCommentImage(final File file, String tag, final OnUploadCompleteListener listener) {
        new Thread(tag) {
            public void run() {
            }

        }.start();
    }

    /**
     * Pulls five parameters out of the URL by plain substring search and forwards them as a
     * reporting request whose result is ignored; a missing key leaves that value null.
     */
    public static void onStartFromH5(String url) {
        Logger.d(TAG, "onStartFromH5 url = " + url);
        String source = null;
        String cookieid = null;
        String ua = null;
        String tuid = null;
        String refer = null;
        // The value starts one character after the key, to skip '=', and runs to the next '&' or
        // the end of the URL. For "...?source=app&tuid=7" this gives source "app" and tuid "7".
        // The search finds the first occurrence anywhere in the URL, not only a whole parameter
        // name.
        int start = url.indexOf("source");
        int end = -1;
        if (start != -1) {
            end = url.indexOf("&", start);
            if (end != -1) {
                source = url.substring(start + "source".length() + 1, end);
            } else {
                int len = url.length();
                source = url.substring(start + "source".length() + 1, len);
            }
        }

        start = url.indexOf("cookieid");
        if (start != -1) {
            end = url.indexOf("&", start);
            if (end != -1) {
                cookieid = url.substring(start + "cookieid".length() + 1, end);
            } else {
                int len = url.length();
                cookieid = url.substring(start + "cookieid".length() + 1, len);
            }
        }

        start = url.indexOf("ua");
        if (start != -1) {
            end = url.indexOf("&", start);
            if (end != -1) {
                ua = url.substring(start + "ua".length() + 1, end);
            } else {
                int len = url.length();
                ua = url.substring(start + "ua".length() + 1, len);
            }
        }

        start = url.indexOf("tuid");
        if (start != -1) {
            end = url.indexOf("&", start);
            if (end != -1) {
                tuid = url.substring(start + "tuid".length() + 1, end);
            } else {
                int len = url.length();
                tuid = url.substring(start + "tuid".length() + 1, len);
            }
        }

        start = url.indexOf("refer");
        if (start != -1) {
            end = url.indexOf("&", start);
            if (end != -1) {
                refer = url.substring(start + "refer".length() + 1, end);
            } else {
                int len = url.length();
                refer = url.substring(start + "refer".length() + 1, len);
            }
        }
        Logger.d(TAG, "onStartFromH5 source = " + source);
        Logger.d(TAG, "onStartFromH5 cookieid = " + cookieid);
        Logger.d(TAG, "onStartFromH5 ua = " + ua);
        Logger.d(TAG, "onStartFromH5 tuid = " + tuid);
        Logger.d(TAG, "onStartFromH5 refer = " + refer);

        // The callback body is empty, so neither success nor failure is acted on, and url must be
        // non-null because indexOf is called on it directly.
        IHttpRequest server = YoukuService.getService(IHttpRequest.class, true);
        server.request(new HttpIntent(TudouURLContainer.getStartFromH5URL(source, cookieid, ua, tuid, refer, "1")),
                new IHttpRequestCallBack() {

                    @Override
                    public void doCallBack(IHttpRequest pParams, boolean pRet) {
                    }
                });
    }

    /**
     * Sends a POST whose URL and body string are both built from the same four arguments; the URL
     * is built twice, once for the log line and once for the request, and the callback ignores the
     * outcome.
     */
    public static void onRecommentClick(DetailRecomment mRecommentAlbum, int pos, String vid, final NewVideoDetail video) {
        IHttpRequest server = YoukuService.getService(IHttpRequest.class, true);
        Logger.d("wangyan", TudouURLContainer.getAlbumRecommentCliclLogURL(mRecommentAlbum, pos, vid, video));
        server.request(new HttpIntent(TudouURLContainer.getAlbumRecommentCliclLogURL(mRecommentAlbum, pos, vid, video), "POST", true, TudouURLContainer.getAlbumRecommentCliclLogURLMapString(mRecommentAlbum, pos, vid, video)),
                new IHttpRequestCallBack() {

                    @Override
                    public void doCallBack(IHttpRequest pParams, boolean pRet) {
                    }
                });
    }

    /**
     * getSeriesItemTitle:获取剧集项的标题. <br/>
     *
     * @param mVideoList
     * @param pos
     * @return
     */
    public static final String getSeriesItemTitle(VideoList mVideoList, int pos) {
        // Returns an empty string for a null list or an out-of-range pos at or beyond the count.
        String tTitle = "";
        if (mVideoList != null && pos < mVideoList.getCount()) {
            Video video = mVideoList.get(pos);
            // Lists that are not cached always show the item title; cached lists pick between
            // title and episode number.
            if (!mVideoList.isCached()) {
                tTitle = video.mTitle;
            } else {
                String tSeriesMode = mVideoList.getSeriesMode();
                int tVer = mVideoList.getCacheVer();
                if ("chinese".equals(tSeriesMode)) {
                    tTitle = video.mTitle;
                } else if (tVer < 57) {
                    // For a cached list in any mode other than "chinese" with a cache version
                    // below 57, the episode number is shown, so episode 12 becomes "12".
                    tTitle = video.mEpisode + "";
                } else {
                    tTitle = video.mTitle;
                }
            }
        }
        return tTitle;
    }

    /**
     * getSeriesMode:获取剧集的显示模式. <br/>
     *
     * @param mVideoList
     * @return
     */
    public static final String getSeriesMode(VideoList mVideoList) {
        // Returns null only for a null list.
        String tSeriesMode = null;
        if (mVideoList != null) {
            if (!mVideoList.isCached()) {
                // For an uncached album, channel 31 or 22 forces "chinese", channel 9 or 30 forces
                // "number", and any other channel uses the list's own mode; non-album types always
                // get "chinese". Cached lists always keep their stored mode.
                if (mVideoList.getVideoType() == Youku.VideoType.ALBUM) {
                    int tCate = mVideoList.getChannelId();
                    if (31 == tCate || 22 == tCate) {
                        tSeriesMode = "chinese";
                    } else if (9 == tCate || 30 == tCate) {
                        tSeriesMode = "number";
                    } else {
                        tSeriesMode = mVideoList.getSeriesMode();
                    }
                } else {
                    tSeriesMode = "chinese";
                }
            } else {
                tSeriesMode = mVideoList.getSeriesMode();
            }
        }
        return tSeriesMode;
    }

    /**
     * Joins the elements with two spaces and no trailing separator, so ["a", "b"] gives "a  b" and
     * an empty list gives "". A null list is not accepted.
     */
    public static String getStringToArrayList(ArrayList<String> arrayList) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i != 0) {
                str.append("  ");
            }
            str.append(arrayList.get(i));
        }
        return str.toString();
    }
    /**
     * Counts a video as paid only when its pay info has a trail with a non-empty type; mUrlInfo
     * itself must not be null.
     */
    public static boolean isPayVideo(VideoUrlInfo mUrlInfo){
        boolean isPay = false;
        if (mUrlInfo.mPayInfo != null && mUrlInfo.mPayInfo.trail != null && !TextUtils.isEmpty(mUrlInfo.mPayInfo.trail.type)) {
            isPay = true;
        }
        return isPay;
    }

    /**
     * isBlack:(判断指定机型不再添加home界面快捷方式). <br/>
     */
    public static boolean isBlack() {
        // A match means the model is on the list of devices for which no home-screen shortcut
        // should be added; this method only reports the match.
        Logger.d(TAG, "isBlack DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        for (int i = 0; i < DEVICE_LIST_SHORTCUT_OFF.length; i++) {
            if (DEVICE_LIST_SHORTCUT_OFF[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
