/*
 * Builds share payloads for QQ, Qzone, WeChat, Weibo and the system chooser, starts the matching
 * SDK call or activity, and reports the outcome through IShareCallBack. The public entry points
 * shareImg and shareShortVideo pick a target by comparing the type string against the TYPE_
 * constants, build a Bundle for that target and hand it to shareWX, doShareToQQ,
 * goShareSinaAdvance or share2Other. Missing or too-old clients and QQ SDK results are shown in
 * TudouDialog popups, and each dialog's confirm path calls the callback. The class keeps one
 * lazily created Tencent instance and one Handler, which setCallBack uses to post callbacks.
 */
package com.eltevel.videoshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.android.wxapi.WXEntryActivity;
import com.eltevel.videoshare.ShareHolder.ShareItem;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Passed to Tencent.createInstance the first time getTencentInstance builds the shared
     * instance.
     */
    public static final String Tencent_APP_ID = "YOUR_TENCENT_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Dispatch keys compared with equals by shareImg, shareShortVideo and the QQ helpers; the WX
     * values are also written as the shareType extra read by WXEntryActivity, so renaming one
     * changes what that activity receives.
     */
    public static final String TYPE_WXF = "WXF";
    public static final String TYPE_WX = "WX";
    public static final String TYPE_WX_IMG = "WX_IMG";
    public static final String TYPE_WX_SHORT = "WX_SHORT";
    public static final String TYPE_WXF_IMG = "WXF_IMG";
    public static final String TYPE_WXF_SHORT = "WXF_SHORT";
    public static final String TYPE_SINA = "TYPE_SINA";
    public static final String TYPE_OTHER = "TYPE_OTHER";

    public static final String TYPE_QQ = "TYPE_QQ";
    public static final String TYPE_QQ_ZONE = "TYPE_QQ_ZONE";


    /**
     * Permission names joined into one comma-separated string; every piece but the last ends with
     * a comma so the concatenation stays one list with no spaces.
     */
    public static final String SCOPE = "get_user_info,"
            + "get_simple_userinfo,"
            + "get_user_profile,"
            + "get_app_friends,"
            + "add_share,"
            + "add_topic,"
            + "list_album,"
            + "upload_pic,"
            + "add_album,"
            + "set_user_face,"
            + "get_vip_info,"
            + "get_vip_rich_info,"
            + "get_intimate_friends_weibo,"
            + "match_nick_tips_weibo";
    private static final String TAG = "TAG_QINGYOU";

    /**
     * Shared by QQ and Qzone shares; built lazily by getTencentInstance and reassigned from it in
     * doShareToQQ, so every share reuses one SDK instance.
     */
    private static Tencent mTencentQQZone = null;
    public static Tencent mTencentWeibo = null;

    /**
     * Created with no Looper argument, so it is bound to the thread that first initializes
     * ShareUtil; setCallBack posts through it, so callbacks raised on the QQ worker thread run on
     * that thread instead.
     */
    private static Handler mHandler = new Handler();

    private ShareUtil() {
    }

    /**
     * Receives the result of one share attempt; the type argument is the caller's cbType passed
     * back unchanged, not the share target.
     */
    public static interface IShareCallBack {
        /**
         * @param isFinish 是否全部分享完成
         */
        void dismiss(final boolean isFinish, String type);
    }

    /** A share callback that hears the result as a points code: 1 when everything was shared, else 0. */
    public static abstract class AddPointListener implements IShareCallBack {
        @Override
        public void dismiss(boolean isFinish, String type) {
            addpoint(isFinish ? 1 : 0);
        }

        public abstract void addpoint(int resultType);
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes, optionally recycling the bitmap
     * once the bytes are written; the bitmap must not already be recycled when compress runs.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe here because compress has already copied the pixels into the stream.
        if (needRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on the bytes already taken; any exception
        // is only printed.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "share_len===========" + result.length);
        return result;
    }

    /**
     * Checks that the QQ client is installed and new enough, otherwise shows a dialog whose OK
     * reports false; if both checks pass, it sends the share to QQ or Qzone, depending on type, on
     * a new thread. The result then arrives through BaseUiListener, which shows a result dialog
     * and calls cb from that dialog.
     */
    public static void doShareToQQ(final Activity act, final Bundle params, final String type, final IShareCallBack cb, final String cbType) {
        if (!isInstall(act, "com.tencent.mobileqq")) {
            popUpDialog(act, "您还没有安装QQ客户端", new IAlertPositive() {
                @Override
                public void doPositive() {
                    ShareUtil.setCallBack(cb, false, cbType);
                }
            }, 0, false);
        } else {
            // getAppVersion returns -1 when the package is missing, but isInstall has already
            // confirmed it, so a real version code is expected here.
            int versionCode = getAppVersion(act, "com.tencent.mobileqq");
            // A version code of 75 or lower is refused; 76 and above go on to the SDK call.
            if (versionCode <= 75) {
                popUpDialog(act, "由于您安装的QQ版本太低，无法分享", new IAlertPositive() {
                    @Override
                    public void doPositive() {
                        ShareUtil.setCallBack(cb, false, cbType);
                    }
                }, 0, false);
            } else {
                // Reassigns the field from the lazy getter so the worker thread below sees a
                // non-null instance.
                mTencentQQZone = getTencentInstance();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final BaseUiListener listener = new ShareUtil.BaseUiListener(type, act, params, cb, cbType);
                        // A type other than TYPE_QQ or TYPE_QQ_ZONE matches neither branch, so
                        // nothing is sent and the callback never fires.
                        if (TYPE_QQ_ZONE.equals(type)) {
                            mTencentQQZone.shareToQzone(act, params, listener);
                        } else if (TYPE_QQ.equals(type)) {
                            mTencentQQZone.shareToQQ(act, params, listener);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Scans every installed package for an exact match after trimming the listed name, and returns
     * its versionCode on the first hit; -1 means no match or no package list.
     */
    public static int getAppVersion(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        int versioncode = -1;
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.trim().equals(packageName)) {
                    versioncode = packageInfos.get(i).versionCode;
                    return versioncode;
                }
            }
        }
        return -1;
    }

    //获取分享文案中第一条
    public static String getCMSChatContent() {
        // Walks the nested initial-config chain and returns the first watch-and-chat text; any
        // null link or an empty array yields "".
        String content = "";
        if (Youku.mInitial != null
                && Youku.mInitial.share_document != null
                && Youku.mInitial.share_document.entrance != null
                && Youku.mInitial.share_document.entrance.watch_and_chat != null
                && Youku.mInitial.share_document.entrance.watch_and_chat.content != null
                && Youku.mInitial.share_document.entrance.watch_and_chat.content.length > 0) {
            content = Youku.mInitial.share_document.entrance.watch_and_chat.content[0];
        }
        return content;
    }

    /**
     * Builds the QQ SDK bundle for a link share with title, summary, target URL and image. QQ
     * takes imageUrl as a single string, while every other type, Qzone here, takes it as a
     * one-element string list; both use request type 1.
     */
    private static Bundle getQQShareShortBundle(final String title, final String content, final String url, final String type, final String imgUrl) {
        Bundle params = new Bundle();
        if (TYPE_QQ.equals(type)) {
            params.putInt("req_type", 1);
            params.putString("imageUrl", imgUrl);
        } else {
            params.putInt("req_type", 1);
            ArrayList<String> list = new ArrayList<String>();
            list.add(imgUrl);
            params.putStringArrayList("imageUrl", list);
        }
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", content);
        params.putString("appName", " 青柚视频客户端");
        return params;
    }

    //获取到微信和QQ的Info
    public static ShareHolder getResolveInfo() {
        // Finds the activities that accept ACTION_SEND with text/plain, reduces them to one entry
        // per package, and records the WeChat and QQ entries in a ShareHolder; a target not found
        // is left unset, and getShareHolder supplies fixed defaults.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> list = Youku.context.getPackageManager().queryIntentActivities(intent, 0);
        // removeRepeatInfo returns null for an empty or null query result, which the check below
        // turns into an empty holder.
        list = removeRepeatInfo(list);

        ShareHolder holder = new ShareHolder();
        if (list == null) {
            // No app takes shared text: both items stay unset.
            return holder;
        }
        //查询寻微信QQ
        for (ResolveInfo info : list) {
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            Logger.d(TAG, "===packageName removed===" + packageName + "==className==" + className);
            // After deduplication each package appears once, so each slot is set at most once and
            // holds that package's first listed activity.
            if ("com.tencent.mm".equals(packageName)) {
                ShareItem item = new ShareItem();
                item.packageName = packageName;
                item.className = className;
                holder.itemWX = item;
            } else if ("com.tencent.mobileqq".equals(packageName)) {
                ShareItem item = new ShareItem();
                item.packageName = packageName;
                item.className = className;
                holder.itemQQ = item;
            }
        }
        return holder;
    }


    //获取到复制txt一段SpannableString
    public static SpannableString getShareCopySpannable(String roomId, String name, String title) {
        // Puts the intro text and name/title first, then the room footer, then the configured chat
        // text; only the footer is colored.
        String head = "复制该条信息，打开【青柚视频】即可进入房间，和我一起边看边聊。" + name + "「" + title + "」";
        String footer = "房间号「" + roomId + "」";
        String content = getCMSChatContent();
        SpannableString sp = new SpannableString(head + footer + content);
        ForegroundColorSpan span = new ForegroundColorSpan(Youku.context.getResources().getColor(R.color.ykt_color_red));
        // The span runs from the end of head to the end of head plus footer. With roomId "42" the
        // footer is seven characters, so it colors head.length() up to head.length()+7.
        sp.setSpan(span, head.length(), (head + footer).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    //如果未获取到，则默认填充
    public static ShareHolder getShareHolder() {
        // Returns fixed WeChat and QQ share activities for callers that cannot rely on
        // getResolveInfo finding them.
        ShareHolder holder = new ShareHolder();
        {
            ShareItem item = new ShareItem();
            item.packageName = "com.tencent.mm";
            item.className = "com.tencent.mm.ui.tools.ShareImgUI";
            holder.itemWX = item;
        }

        {
            ShareItem item = new ShareItem();
            item.packageName = "com.tencent.mobileqq";
            item.className = "com.tencent.mobileqq.activity.JumpActivity";
            holder.itemQQ = item;
        }
        return holder;
    }

    /**
     * Joins the name and URL with a space and appends the fixed download note, giving the text for
     * the plain chooser share.
     */
    public static String getShortVideoContent(String name, String url) {
        return name + " " + url + "（下载青柚app：http://mobile.qingyou.example）";
    }

    /**
     * Creates the SDK instance with the application context only on first use; later calls return
     * the same object.
     */
    public static Tencent getTencentInstance() {
        if (mTencentQQZone == null) {
            mTencentQQZone = Tencent.createInstance(Tencent_APP_ID, Youku.context);
        }
        return mTencentQQZone;
    }

    /**
     * Looks up the MediaStore image row whose file path equals the decoded path and returns its
     * content URI, or null if the path is empty or no row matches.
     */
    private static Uri getUriFromImgPath(String path) {
        Uri uri = null;
        if (!TextUtils.isEmpty(path)) {
            // The path is percent-decoded first so it can match the stored file path, which is
            // kept unencoded.
            path = Uri.decode(path);
            ContentResolver cr = Youku.context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("?")
                    .append(")");
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The selection is "(_data=?)" with the path as the bound argument, so the path is
            // never spliced into the SQL text.
            Cursor cur = cr.query(mImageUri, new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{path}, null);
            int index = 0;
            // With several matching rows, the last row's id wins.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }
            if (index == 0) {
                //do nothing
            } else {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }
        return uri;
    }

    /**
     * Image-only bundle for WXEntryActivity; type is passed as shareType, which is how that
     * activity tells friend from timeline targets.
     */
    private static Bundle getWXImgShareBundle(String path, final String type) {
        Bundle bundle = new Bundle();
        bundle.putString("shareType", type);
        bundle.putString("imagePath", path);
        return bundle;
    }

    /**
     * Link-style bundle for WXEntryActivity; imgUrl is stored under imagePath, the same key the
     * image-only bundle uses for its local path.
     */
    private static Bundle getWXShortVideoBundle(final String title, final String desc,
                                                final String url, final String imgUrl, final String type) {
        Bundle bundle = new Bundle();
        bundle.putString("shareType", type);
        bundle.putString("imagePath", imgUrl);
        bundle.putString("title", title);
        bundle.putString("summary", desc);
        bundle.putString("targetUrl", url);
        return bundle;
    }

    //微博分享
    public static void goShareSina(Activity act, Bundle bundle, IShareCallBack cb, String cbType) {
        // Starts the Weibo share activity with the given extras and reports true at once, before
        // that activity has any result.
        Intent intent = new Intent(act, WBShareActivity.class);
        intent.putExtras(bundle);
        Youku.startActivity(act, intent);
        ShareUtil.setCallBack(cb, true, cbType);
    }

    //微博分享
    public static void goShareSinaAdvance(final Activity act, final Bundle bundle, final IShareCallBack cb, final String cbType) {
        Logger.d(TAG, "sina分享");
        // Authorization runs first only when WBShareActivity.isBlackMobile() is true and the Weibo
        // app is installed; otherwise the share starts directly.
        if (WBShareActivity.isBlackMobile()
                && WBShareActivity.createWeiboShareAPI(act).isWeiboAppInstalled()) {
            SinaShare.getInstance().authorize(act, new SinaShare.IAuthCallBack() {
                @Override
                public void onComplete(Bundle values) {
                    goShareSina(act, bundle, cb, cbType);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // Success, an SDK error and cancel all continue to goShareSina, so a failed
                    // login still opens the share screen after a tip.
                    Util.showTips(e.getMessage());
                    goShareSina(act, bundle, cb, cbType);
                }

                @Override
                public void onCancel() {
                    Util.showTips("微博登录取消");
                    goShareSina(act, bundle, cb, cbType);
                }
            });
        } else {
            goShareSina(act, bundle, cb, cbType);
        }
    }

    /**
     * Collects the names of all installed packages and tests for an exact, case-sensitive match; a
     * null package list counts as not installed.
     */
    public static boolean isInstall(final Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                packageNames.add(pn);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Sends the text straight to the given package and activity with ACTION_SEND text/plain,
     * skipping the chooser; any failure to start it is only printed.
     */
    public static void onShareClick(Activity act, String path, ShareItem item) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(item.packageName, item.className);
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, path);
        try {
            // The activity is started with request code 1; no result handling for that code
            // appears here.
            act.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //带超链接的dialog
    public static TudouDialog popChatSure(Context c, String title, final IAlertPositive ok, final int clickBtnFlg, final SpannableString spannable) {
        // Shows the generated share text with its colored room footer under a fixed title. The
        // positive button, the negative button and cancel by back press all run ok, so the
        // caller's next step runs however the dialog closes.
        final TudouDialog show_dialog = new TudouDialog(c, TudouDialog.TYPE.chat_sure);
        show_dialog.setColorMessage(spannable);
        show_dialog.setTitle("分享消息已生成");

        // The button handlers dismiss the dialog themselves after ok runs; cancel needs no dismiss
        // because the dialog is already closing.
        show_dialog.setNormalPositiveBtn("去粘贴", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok != null) ok.doPositive();
                show_dialog.dismiss();
            }
        });
        show_dialog.setNormalNegtiveBtn("不分享了", new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ok != null) ok.doPositive();
                show_dialog.dismiss();
            }
        });
        show_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ok != null) ok.doPositive();
            }
        });
        show_dialog.show();
        return show_dialog;
    }

    /**
     * Shows a message with an OK button, and also a cancel button when isCanCancel is true. Every
     * way of closing it runs ok, so callers that report failure through ok still get a callback
     * when the user backs out.
     */
    public static TudouDialog popUpDialog(Context c, String title, final IAlertPositive ok, final int clickBtnFlg, boolean isCanCancel) {
        final TudouDialog show_dialog = new TudouDialog(c, TudouDialog.TYPE.normal);
        show_dialog.setMessage(title);
        show_dialog.setNormalPositiveBtn(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ok != null) ok.doPositive();
                show_dialog.dismiss();
            }
        });
        if (isCanCancel) {
            show_dialog.setNormalNegtiveBtn(R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ok != null) ok.doPositive();
                    show_dialog.dismiss();
                }
            });
        }
        show_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ok != null) ok.doPositive();
            }
        });
        show_dialog.show();
        return show_dialog;
    }

    //去掉重复信息
    private static List<ResolveInfo> removeRepeatInfo(List<ResolveInfo> list) {
        // Keeps the first entry for each package and drops later ones, preserving order. For
        // example, [A.x, A.y, B.z] becomes [A.x, B.z]. A null or empty list returns null, not an
        // empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<ResolveInfo> newList = new ArrayList<ResolveInfo>();
        // Seeding with the first element means the loop's first pass finds it as a duplicate and
        // skips it.
        newList.add(list.get(0));
        for (ResolveInfo info : list) {
            boolean isAdd = false;
            Logger.d(TAG, "===packageName===" + info.activityInfo.packageName + "==className==" + info.activityInfo.name);
            for (int i = newList.size() - 1; i >= 0; i--) {
                // Entries from the excluded package are never counted as duplicates, so all of
                // them are kept.
                if (info.activityInfo.packageName.equals(newList.get(i).activityInfo.packageName)
                        && !"com.alibaba.android.babylon".equals(info.activityInfo.packageName)) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                newList.add(info);
            }
        }
        return newList;
    }

    /**
     * Posts the callback through mHandler, so cb runs later on the handler's thread, not inside
     * the caller; a null cb is ignored.
     */
    private static void setCallBack(final IShareCallBack cb, final boolean isFinish, final String type) {
        if (cb != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.dismiss(isFinish, type);
                }
            });
        }
    }

    /**
     * Opens the system chooser for plain text. The callback is reported as true from the finally
     * block even when no app can take the intent and only a tip is shown.
     */
    public static void share2Other(Context c, String str, IShareCallBack cb, String cbType) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, str);
            intent = Intent.createChooser(intent, "请选择：");
            try {
                c.startActivity(intent);
            } catch (Exception e) {
                Util.showTips("没有可分享客户端");
            }
        } finally {
            setCallBack(cb, true, cbType);
        }
    }

    /**
     * Routes an image share by type: Weibo gets oriPath as its text, or "" when empty; TYPE_OTHER
     * goes to the system chooser; any other type is handed to WeChat with type as shareType.
     */
    public static void shareImg(Activity act, String path, final String type, String oriPath, IShareCallBack cb, String cbType) {
        if (TYPE_SINA.equals(type)) {
            shareWeiboImg(act, TextUtils.isEmpty(oriPath) ? "" : oriPath, path, cb, cbType);
        } else if (TYPE_OTHER.equals(type)) {
            shareImgOther(act, path);
            // This path calls dismiss directly and synchronously, not through setCallBack, and
            // reports true even when the image URI lookup failed.
            if (cb != null) {
                cb.dismiss(true, cbType);
            }
        } else {
            ShareUtil.shareWX(act, getWXImgShareBundle(path, type), cb, cbType);
        }
    }

    /**
     * Turns the file path into a MediaStore content URI and offers it to an image chooser with
     * request code 33; a path not found in MediaStore shows a tip and shares nothing.
     */
    private static void shareImgOther(Activity act, String path) {
        Uri uri = getUriFromImgPath(path);
        if (uri == null) {
            Util.showTips("图片路径获取失败");
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, "请选择：");
            try {
                act.startActivityForResult(intent, 33);
            } catch (Exception e) {
                Util.showTips("没有可分享客户端");
            }
        }
    }

    //分享短视屏
    public static void shareShortVideo(Activity act, final String title, final String content, final String url, final String type, String img, IShareCallBack cb, String cbType) {
        // Dispatches a short-video share: Weibo, the two WeChat short types, QQ or Qzone, and any
        // other type falls back to the plain-text chooser.
        Logger.d(TAG, "title====" + title + "=content=" + content + "=videoUrl=" + url + "=shareType=" + type + "=img=" + img);
        if (TYPE_SINA.equals(type)) {
            shareSinaShortVideo(act, title, url, cb, cbType);
        } else if (TYPE_WX_SHORT.equals(type) || TYPE_WXF_SHORT.equals(type)) {
            ShareUtil.shareWX(act, getWXShortVideoBundle(title, content, url, img, type), cb, cbType);
        } else if (TYPE_QQ.equals(type) || TYPE_QQ_ZONE.equals(type)) {
            doShareToQQ(act, getQQShareShortBundle(title, content, url, type, img), type, cb, cbType);
        } else {
            //其他分享
            share2Other(act, getShortVideoContent(title, url), cb, cbType);
        }
    }

    /**
     * Builds the Weibo bundle with share type 5 and the video URL under videoPath, then goes
     * through the optional authorization step.
     */
    private static void shareSinaShortVideo(final Activity act, String title, String videoUrl, IShareCallBack cb, String cbType) {
        Bundle bundle = new Bundle();
        bundle.putInt("mShareType", 5);
        bundle.putString("title", title);
        bundle.putString("videoPath", videoUrl);
        goShareSinaAdvance(act, bundle, cb, cbType);
    }

    //分享到微信
    public static void shareWX(final Activity act, final Bundle bundle, IShareCallBack cb, String cbType) {
        // When WeChat is installed, the callback is reported as true before WXEntryActivity
        // starts, so the result does not reflect what happens in WeChat. When it is missing, a
        // dialog is shown and closing it reports false.
        if (WXEntryActivity.isWXInstalled()) {
            if (cb != null) {
                cb.dismiss(true, cbType);
            }
            Logger.d(TAG, "go  wx  share");
            Intent intent = new Intent(act, WXEntryActivity.class);
            intent.putExtras(bundle);
            Youku.startActivity(act, intent);
        } else {
            popUpDialog(act, Youku.context.getString(R.string.weixin_not_install), new IAlertPositive() {
                @Override
                public void doPositive() {
                    ShareUtil.setCallBack(cb, false, cbType);
                }
            }, 0, false);
        }
    }

    //微博imgshare
    private static void shareWeiboImg(final Activity act, String title, String imgPath, IShareCallBack cb, String cbType) {
        // Weibo image bundle with share type 4; the text passed as title is stored under videoPath
        // and the image under imgPath.
        Bundle bundle = new Bundle();
        bundle.putInt("mShareType", 4);
        bundle.putString("videoPath", title);
        bundle.putString("imgPath", imgPath);
        bundle.putString("sharetype", "sinaweibo");
        goShareSinaAdvance(act, bundle, cb, cbType);
    }

    /**
     * Opens QQ's launch activity from the application context; QQ must be installed for
     * getLaunchIntentForPackage to return an intent.
     */
    public static void startQQ() {
        Intent intent = Youku.context.getPackageManager()
                .getLaunchIntentForPackage("com.tencent.mobileqq");
        Youku.context.startActivity(intent);
    }

    /**
     * QQ分享结果回调
     */
    private static class BaseUiListener implements IUiListener {
        private IShareCallBack cb;
        private String cbType;
        private Activity act;
        private Bundle params;
        private String type;


        /**
         * Keeps everything needed to show the result dialog and report to cb, which lets one
         * instance serve a single share request.
         */
        public BaseUiListener(final String type, final Activity act, final Bundle params, IShareCallBack cb, String cbType) {
            this.act = act;
            this.params = params;
            this.type = type;
            this.cb = cb;
            this.cbType = cbType;
        }

        @Override
        public void onCancel() {
            // Cancel is reported as finished (true), the same as success; types other than QQ and
            // Qzone show nothing and report nothing.
            switch (type) {
                case TYPE_QQ:
                    popUpDialog(act, Youku.context.getString(R.string.qq_share_cancle), new IAlertPositive() {
                        @Override
                        public void doPositive() {
                            //分享取消后也照常
                            ShareUtil.setCallBack(cb, true, cbType);
                        }
                    }, 0, false);
                    break;
                case TYPE_QQ_ZONE:
                    popUpDialog(act, Youku.context.getString(R.string.qq_space_share_cancle), new IAlertPositive() {
                        @Override
                        public void doPositive() {
                            //分享取消后也照常
                            ShareUtil.setCallBack(cb, true, cbType);
                        }
                    }, 0, false);
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
            switch (type) {
                case TYPE_QQ:
                    // A QQ success shows the copyable room message; confirming, refusing or
                    // cancelling that dialog all open QQ and then report true.
                    popChatSure(act, Youku.context.getString(R.string.qq_share_success),
                            new IAlertPositive() {
                                @Override
                                public void doPositive() {
                                    //分享之后跳转到QQ
                                    ShareUtil.startQQ();
                                    ShareUtil.setCallBack(cb, true, cbType);
                                }
                            }, 0,
                            getShareCopySpannable(act.getString(R.string.qq_chat_header),
                                    act.getString(R.string.qq_chat_footer),
                                    params.getString("title")));
                    break;

                case TYPE_QQ_ZONE:
                    popUpDialog(act, Youku.context.getString(R.string.qq_space_share_sucess), new IAlertPositive() {
                        @Override
                        public void doPositive() {
                            ShareUtil.setCallBack(cb, true, cbType);
                        }
                    }, 0, false);
                    break;
            }
        }

        @Override
        public void onError(UiError e) {

            // The SDK error code and detail are appended to the message, and closing the dialog
            // reports false.
            switch (type) {
                case TYPE_QQ:
                    popUpDialog(act, Youku.context.getString(R.string.qq_share_error) + e.errorCode + "--" + e.errorDetail, new IAlertPositive() {
                        @Override
                        public void doPositive() {
                            ShareUtil.setCallBack(cb, false, cbType);
                        }
                    }, 0, false);
                    break;
                case TYPE_QQ_ZONE:
                    popUpDialog(act, Youku.context.getString(R.string.qq_space_share_error) + e.errorCode + "--" + e.errorDetail, new IAlertPositive() {
                        @Override
                        public void doPositive() {
                            ShareUtil.setCallBack(cb, false, cbType);
                        }
                    }, 0, false);
                    break;
            }
        }
    }


}
