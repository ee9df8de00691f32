/*
 * Static helpers for loading JSON from the network with a file cache behind it, and for opening
 * detail, player, podcast and share screens. connectHttpRequest asks the HTTP service for a URL,
 * caches good replies, and on failure falls back to the cached copy through getLocalJson before
 * reporting to a Handler. Cache entries are keyed by formatURL, which drops volatile query
 * parameters and hashes the rest. saveUrlCacheToLocal marks the key in preferences at once and
 * writes the file on a background thread, then controlUrlCacheFilesSize trims the directory. The
 * navigation methods check connectivity, build an Intent with extras and start it.
 */
package com.eltevel.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.eltevel.ui.activity.BindActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.DetailHLSActivity;
import com.eltevel.ui.activity.NewPodcastActivity;
import com.eltevel.videoshare.ShareTextDialog;
import com.youku.config.Profile;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Poster;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TudouApi {

    /**
     * The size the cached files may reach together before controlUrlCacheFilesSize trims them.
     */
    private static int CACHEDATA_SIZE = 1024 * 1024 * 8;
    /**
     * shareVideo puts this in as the short description whenever the caller passes an empty one.
     */
    public static final String SHARE_DEFAULT_CONTENT = "朕已阅，爱卿莫辜负";
    public static final boolean VIP_CARD_SWITCH = true;
    public static final boolean MYTICKETS_SWITCH = true;
    
    /**
     * Recycles each poster image that is still live and drops its reference, then empties the
     * list; images found already recycled keep their reference until clear removes the poster. The
     * list must not be null.
     */
    public static void clearPostList(ArrayList<Poster> mPostDetailList) {
        for (int i = 0; i < mPostDetailList.size(); i++) {
            if (mPostDetailList.get(i).img != null && !mPostDetailList.get(i).img.isRecycled()) {
                mPostDetailList.get(i).img.recycle();
                mPostDetailList.get(i).img = null;
            }
        }
        mPostDetailList.clear();
    }

    /**
     * 异步请求网络数据的方法
     * 
     * @param urlJson
     * @param mHandler
     */
    public static void connectHttpRequest(final String urlJson, final Handler mHandler) {
        // 请求服务
        HttpIntent intent =
                new HttpIntent(urlJson, true);
        // Each callback whose status is not IN_REQUESTING ends by sending mHandler either
        // MESSAGE_JSON_TOTALRESULT with a parsed map or MESSAGE_JSON_ERROR.
        YoukuService.getService(IHttpRequest.class,
                true).request(intent, new HttpRequestListener() {

                    @Override
                    public void StateChange(int status, final String data) {

                        // Only a finished request is handled; intermediate status reports are
                        // ignored.
                        if (status != HttpRequestManager.IN_REQUESTING) {
                            InputStream inputStream =
                                    ResUtil
                                            .stringToInputStream(data);
                            boolean error = false;
                            // Any status other than REQUEST_RETRUN, such as a failed connection,
                            // goes straight to the cache fallback below.
                            if (status != HttpRequestManager.REQUEST_RETRUN) {
                                error = true;
                            } else {
                                DataParser dataParser = null;
                                dataParser = new DataParser(inputStream);
                                HashMap<String, Object> result = null;
                                try {
                                    result = dataParser.getJSONObject();
                                } catch (Exception e) {
                                    error = true;
                                }
                                if (result == null) {
                                    error = true;
                                } else if (result.get("reason") != null) {
                                    if (((String) result.get("reason"))
                                            .indexOf("Not Found") != -1) {
                                        error = true;
                                    } else {
                                        mHandler.sendMessage(mHandler
                                                .obtainMessage(
                                                        MessageUtils.MESSAGE_JSON_TOTALRESULT,
                                                        result));

                                    }
                                } else {
                                    // Only a reply with no reason field is written to the cache,
                                    // under the same cookie-dependent key that getLocalJson reads;
                                    // a failure to cache does not stop the result from being sent.
                                    try {
                                        TudouApi.saveUrlCacheToLocal(TudouApi
                                                .formatURL(urlJson, true), data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.sendMessage(mHandler
                                            .obtainMessage(
                                                    MessageUtils.MESSAGE_JSON_TOTALRESULT,
                                                    result));

                                }

                            }

                            if (error) {
                                // Fallback: the cached copy for this URL is parsed and delivered
                                // with the same message type as a fresh reply, so the Handler
                                // cannot tell the two apart by message.
                                String jsonString = "";
                                try {
                                    jsonString =
                                            TudouApi.getLocalJson(urlJson);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(MessageUtils.MESSAGE_JSON_ERROR);
                                    // The URL cache is cleared only when the server did answer,
                                    // for example with a Not Found reason or an unparsable body,
                                    // not when the request itself failed.
                                    if (status == HttpRequestManager.REQUEST_RETRUN) {
                                        CacheManager
                                                .getInstance()
                                                .removeUrlCache(
                                                        urlJson,
                                                        null);
                                    }
                                    return;
                                }
                                DataParser dataParser = null;
                                // getLocalJson returns null when no cache entry is marked or the
                                // file can't be read; how the parser treats that decides between
                                // the two outcomes of this branch.
                                dataParser =
                                        new DataParser(
                                                ResUtil.stringToInputStream(jsonString));
                                HashMap<String, Object> cachedResult = null;
                                try {
                                    cachedResult = dataParser.getJSONObject();
                                } catch (Exception e) {
                                    if (status == HttpRequestManager.REQUEST_RETRUN) {
                                        CacheManager
                                                .getInstance()
                                                .removeUrlCache(
                                                        urlJson,
                                                        null);
                                    }
                                    mHandler.sendEmptyMessage(MessageUtils.MESSAGE_JSON_ERROR);
                                    return;
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        MessageUtils.MESSAGE_JSON_TOTALRESULT,
                                        cachedResult));
                            }
                        }
                    }
                }

        );
    }

    /**
     * Runs the check on a new thread; the lock on TudouApi.class is held only while that thread is
     * created and started, not during the scan.
     */
    public static void controlUrlCacheFilesSize(final File file) {
        synchronized (TudouApi.class) {
            new Thread() {
                @Override
                public void run() {
                    long alreadyUsedSize = 0;
                    File[] files = file.listFiles();
                    if (files == null || files.length <= 0)
                        return;
                    for (File cached : files)
                        alreadyUsedSize += cached.length();
                    // Nothing is deleted while the directory totals less than CACHEDATA_SIZE,
                    // which is 1024 * 1024 * 8 = 8,388,608 bytes.
                    if (alreadyUsedSize < CACHEDATA_SIZE) {
                        return;
                    }
                    // One pass removes the first quarter of the listed files, rounded down, in
                    // listFiles order, which is not sorted by age; e.g. 10 files over the limit
                    // lose 2, and fewer than 4 files lose none. The pass is not repeated if the
                    // total is still over the limit.
                    int quarterSize = files.length / 4;
                    for (int i = 0; i < quarterSize; i++) {
                        if (files[i] != null && files[i].exists()) {
                            alreadyUsedSize -= files[i].length();
                            files[i].delete();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Gives the key without the cookie suffix, which differs from the key the JSON cache uses,
     * since that passes true.
     */
    public static String formatURL(String urlString) {
        return formatURL(urlString, false);
    }

    /**
     * Builds a cache key by removing volatile parameters, optionally appending the cookie, and
     * returning Util.md5 of the result, which also serves as the cache file name.
     */
    public static String formatURL(String urlString, boolean isJsonKey) {
        StringBuffer url = new StringBuffer(urlString);
        // Each token is removed from its first occurrence up to and including the next &, or to
        // the end; e.g. a?x=1&_t_=99&id=5 becomes a?x=1&id=5, while a?id=5&_t_=99 becomes a?id=5&
        // with that & kept.
        int index = url.indexOf("_t_");
        if (index != -1) {
            int index2 = url.indexOf("&", index);
            if (index2 != -1) {
                url.delete(index, index2 + 1);
            } else {
                url.delete(index, url.length());
            }
        }

        int index3 = url.indexOf("_s_");
        if (index3 != -1) {
            int index4 = url.indexOf("&", index3);
            if (index4 != -1) {
                url.delete(index3, index4 + 1);
            } else {
                url.delete(index3, url.length());
            }
        }

        // Like the other tokens, this is a plain substring search for the first occurrence
        // anywhere in the text, not a match on parameter names only.
        int _verIndex = url.indexOf("ver");
        if (_verIndex != -1) {
            int index4 = url.indexOf("&", _verIndex);
            if (index4 != -1) {
                url.delete(_verIndex, index4 + 1);
            } else {
                url.delete(_verIndex, url.length());
            }
        }
        Logger.d("testcache2", urlString);
        int index2 = url.indexOf("network");
        if (index2 != -1) {
            int index5 = url.indexOf("&", index2);
            if (index5 != -1) {
                url.delete(index2, index5 + 1);
            } else {
                url.delete(index2, url.length());
            }
        }

        index2 = url.indexOf("operator");
        if (index2 != -1) {
            int index6 = url.indexOf("&", index2);
            if (index6 != -1) {
                url.delete(index2, index6 + 1);
            } else {
                url.delete(index2, url.length());
            }
        }

        // With isJsonKey the COOKIE value is appended, so the same URL maps to a different cache
        // file for each cookie value.
        if (isJsonKey)
            url.append(Youku.COOKIE);
        return Util.md5(url.toString());
    }
    
    /**
     * Returns the cached text for the URL, or null when no preference is set for its key or the
     * file can't be read.
     */
    public static String getLocalJson(final String urlJson) {
        final String jsonString = formatURL(urlJson, true);
        String jsonStringTmp = null;
        if (!TextUtils.isEmpty(Youku.getPreference(jsonString))) {
            try {
                jsonStringTmp = readUrlCacheFromLocal(jsonString);
                new JSONObject(jsonStringTmp);
                // The JSONObject parse and the [] check only log: the catch returns the same text
                // that was read, so a reply that is not an object or that contains [] is still
                // returned.
                if (jsonStringTmp.contains("[]")) {
                    throw new Exception();
                }
            } catch (Exception e) {
                Log.d("Youku", e.getMessage() + "");
                e.printStackTrace();
                return jsonStringTmp;
            }
        }

        return jsonStringTmp;
    }

    /**
     * Prefers the stored userhash, then loginPassword, else an empty string; a stored empty string
     * counts as unset.
     */
    public static String getUserPwd() {
        String userPwd = "";
        if (!Youku.getPreference("userhash").equals("")) {
            userPwd = Youku.getPreference("userhash");
        } else if (!Youku.getPreference("loginPassword").equals("")) {
            userPwd = Youku.getPreference("loginPassword");
        }
        return userPwd;
    }

    public static void goAppExchangeActivity(Context context) {
        // Statistics travel as one query-style string, pid=...&guid=...&ver=...&network=..., with
        // &operator=... appended only when DeviceInfo.OPERATOR is non-empty.
        StringBuilder statisticsParameter = new StringBuilder();
        statisticsParameter.append("pid=").append(Profile.getPid());
        statisticsParameter.append("&guid=").append(Youku.GUID);
        statisticsParameter.append("&ver=").append(Profile.VER);
        statisticsParameter
                .append("&network=").append(
                        TudouURLContainer.getNetworkType());
        // 增加运营商参数
        if (!TextUtils.isEmpty(DeviceInfo.OPERATOR)) {
            statisticsParameter.append("&" + "operator="
                    + DeviceInfo.OPERATOR);
        }
        Intent intent =
                new Intent(context,
                        RecommendHomeActivity.class);
        intent.putExtra("clientName", "tudou");
        intent.putExtra(
                "user_agent_youku", Youku.User_Agent);
        intent.putExtra(
                "statistics_parameter", statisticsParameter.toString());
        intent.putExtra(
                "timestamp_difference", TudouURLContainer.TIMESTAMP);
        intent.putExtra("isTestHost", false);
        Youku.startActivity(context, intent);
    }

    /**
     * After the connection check, type 2 opens the podcast screen for that user id and name and
     * type 1 opens the detail screen for a show id; any other type opens nothing. Both use request
     * code 10000.
     */
    public static void goChannelByid(Context context, String showid, int type, String name) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else {
            Logger.d("GoDetail", "goChannelByid");
        }
        if (type == 2) {
            Intent intent = new Intent(context, NewPodcastActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("username", name);
            // showid + "" turns a null id into the text null.
            bundle.putString("userid", showid + "");
            bundle.putString("from", "attention");
            intent.putExtras(bundle);
            Youku.startActivityForResult(context, intent, 10000);
        }
        if (type == 1) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("video_id", showid);
            intent.putExtra("type", Youku.Type.SHOWID);
            intent.putExtra("title", name);
            Youku.startActivityForResult(context, intent, 10000);
        }
    }

    /**
     * Passes no id or title, so the detail screen depends on extra for them; the full overload
     * applies extra last.
     */
    public static void goDetailById(Context context, Youku.Type type, Bundle extra) {
        goDetailById(context, null, type, null, null, null, false, extra);
    }

    public static void goDetailById(Context context, String showId, Youku.Type type, String title) {
        goDetailById(context, showId, type, title, null, null);
    }

    public static void goDetailById(Context context, String showid, Youku.Type type, String title,
            String playlistCode) {
        goDetailById(context, showid, type, title, playlistCode, null);
    }

    public static void goDetailById(Context context, String showid, Youku.Type type, String title,
            String playlistCode, String vidoebrief) {
        goDetailById(context, showid, type, title, playlistCode, vidoebrief, false, null);
    }

    public static void goDetailById(Context context, String showid, Youku.Type type, String title,
            String playlistCode, String vidoebrief, boolean isFromDanmu) {
        goDetailById(context, showid, type, title, playlistCode, vidoebrief, isFromDanmu, null);
    }

    /**
     * Checks run in order: no connection shows a tip, a refused isGoOn gate or a null context
     * returns silently, then the detail screen starts. Every method here that calls isGoOn passes
     * the same key goDetail and 800, so they share one gate.
     */
    public static void goDetailById(Context context, String showid, Youku.Type type, String title,
            String playlistCode, String vidoebrief, boolean isFromDanmu, Bundle extra) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else if (!Util.isGoOn("goDetail", 800)) {
            Logger.d("GoDetail", "goDetailById");
            return;
        } else if (context == null) {
            return;
        } else {
            Logger.d("GoDetail", "goDetailById");
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_id", showid);
        intent.putExtra("type", type);
        intent.putExtra("playlistCode", playlistCode);
        intent.putExtra("title", title);
        intent.putExtra("extra.from.danmu", isFromDanmu);
        if (vidoebrief != null) {
            intent.putExtra("vidoebrief", vidoebrief);
        }
        // Intent.putExtras copies every entry of extra, replacing any same-named extra set above,
        // such as video_id or title.
        if (extra != null) {
            intent.putExtras(extra);
        }
        Youku.startActivity(context, intent);
    }
    
    /**
     * Starts the detail screen with the data URI and all extras of the incoming intent, after the
     * connection and isGoOn checks; unlike goDetailById it does not check context for null.
     */
    public static void goDetailFromKuWo(Context context, final Intent originalIntent) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else if (!Util.isGoOn("goDetail", 800)) {
            Logger.d("GoDetail", "goDetailById");
            return;
        } else {
            Logger.d("GoDetail", "goDetailFromKuWo");
        }

        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(originalIntent.getData());
        intent.putExtras(originalIntent.getExtras());
        Youku.startActivity(context, intent);
    }

    /**
     * Unlike the other detail launchers it adds no FLAG_ACTIVITY_NEW_TASK and passes only the
     * video id.
     */
    public static void goHLSPlay(Context context, String showid) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else if (!Util.isGoOn("goDetail", 800)) {
            Logger.d("GoDetail", "goHLSPlay");
            return;
        }
        Intent intent = new Intent(context, DetailHLSActivity.class);
        intent.putExtra("video_id", showid);
        Youku.startActivity(context, intent);
    }

    /**
     * Sets isFromLocal, the start point and the force-replay extra; there is no connection check,
     * only the isGoOn gate.
     */
    public static void goLocalPlayerWithPoint(Context context, String showid, String title,
            int paly_time) {
        if (!Util.isGoOn("goDetail", 800)) {
            return;
        }
        Logger.d("GoDetail", "goLocalPlayerWithPoint");
        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromLocal", true);
        intent.putExtra("video_id", showid);
        intent.putExtra("title", title);
        intent.putExtra("point", paly_time);
        intent.putExtra("intent.extra.force.replay", true);
        Youku.startActivity(context, intent);
    }

    /**
     * Has no isGoOn gate and shows error_noconnect rather than tips_nonetwork when offline. A
     * non-empty lang is also stored as the language preference before the screen starts, and
     * playlistCode is added only when non-empty.
     */
    public static void goPlayerWithpoint(Context context, String showid, String title, int point,
            Youku.Type type, String lang, String playlistCode) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.error_noconnect);
            return;
        } else {
            Logger.d("GoDetail", "goPlayerWithpoint");
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_id", showid);
        intent.putExtra("title", title);
        intent.putExtra("point", point);
        intent.putExtra("type", type);
        intent.putExtra("lang", lang);
        if (!TextUtils.isEmpty(playlistCode))
            intent.putExtra("playlistCode", playlistCode);
        if (!TextUtils.isEmpty(lang)) {
            Youku.savePreference("language", lang);
        }
        Youku.startActivity(context, intent);
    }

    public static void goPlayerWithvideoStage(Context context, String showid, String title,
            int video_stage) {
        goPlayerWithvideoStage(context, showid, title, video_stage, null);
    }

    /**
     * playlistCode is put even when null, unlike goPlayerWithpoint, and video_stage is passed
     * instead of a start point.
     */
    public static void goPlayerWithvideoStage(Context context, String showid, String title,
            int video_stage, String playlistCode) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else {
            Logger.d("GoDetail", "goPlayerWithvideoStage");
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_id", showid);
        intent.putExtra("title", title);
        intent.putExtra("video_stage", video_stage);
        intent.putExtra("playlistCode", playlistCode);
        Youku.startActivity(context, intent);
    }

    /**
     * Same connection and isGoOn checks as goDetailById, but no null-context check and no
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void goPodcast(Context context, String userId, String username, String from) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_nonetwork);
            return;
        } else if (!Util.isGoOn("goDetail", 800)) {
            Logger.d("GoDetail", "goDetailById");
            return;
        }
        Intent intentUser = new Intent(context, NewPodcastActivity.class);
        intentUser.putExtra("userid", userId);
        intentUser.putExtra("username", username);
        intentUser.putExtra("from", from);
        Youku.startActivity(context, intentUser);
    }

    /**
     * Reads the whole cache file named by key under URLCacheDataPath as UTF-8, one character at a
     * time; a missing file throws, which getLocalJson catches.
     */
    public static String readUrlCacheFromLocal(String key) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader inputStreamReader =
                new BufferedReader(new InputStreamReader(new FileInputStream(
                        new File(Youku.URLCacheDataPath + File.separator + key)), "utf-8"));
        int c;
        while ((c = inputStreamReader.read()) != -1)
            sb.append((char) c);
        inputStreamReader.close();
        return sb.toString();

    }

    /**
     * Returns once the preference is saved; the file is written on a new thread, so a read right
     * after this call can find the preference before the file exists.
     */
    public static void saveUrlCacheToLocal(final String urlJson, final String jsonstring)
            throws Exception {
        // The preference under the key marks the file as there; getLocalJson looks for it.
        Youku.savePreference(urlJson, String.valueOf(System.currentTimeMillis()));
        synchronized (TudouApi.class) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileOutputStream fout =
                                new FileOutputStream(Youku.URLCacheDataPath + File.separator
                                        + urlJson);
                        // getBytes uses the platform default charset, which on Android is UTF-8,
                        // matching the decoding in readUrlCacheFromLocal.
                        byte[] bytes = jsonstring.getBytes();
                        fout.write(bytes);
                        fout.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every write, even a failed one, and starts its own thread for the
                    // size check.
                    controlUrlCacheFilesSize(new File(Youku.URLCacheDataPath));
                }
            }.start();
        }
    }

    /** Keeps the JSON of the address where getLocalJson reads it. */
    public static void saveLocalJson(String url, String json) {
        // Any exception is printed and dropped; the caller is not told whether caching worked.
        try {
            saveUrlCacheToLocal(formatURL(url, true), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Summaries longer than 35 characters are cut to 35 plus ..., so 50 characters become 38; the
     * dialog gets shareType 2.
     */
    public static void shareOther(Activity activity, String videoTitle, String videoUrl,
            String picUrl, String summary, int type) {
        if (TextUtils.isEmpty(videoUrl)) {
            Util.showTips("分享地址为空，请稍后再试。");
            return;
        }
        if (summary != null && summary.length() > 35) {
            summary = summary.substring(0, 35) + "...";
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoTitle", videoTitle);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("picUrl", picUrl);
        bundle.putString("summary", summary);
        bundle.putInt("shareType", 2);
        BindActivity share =
                new BindActivity(activity, activity, bundle);
        share.show();
    }

    /**
     * Same empty-URL check as shareOther, but with shareType 3 and no shortening of the summary.
     */
    public static void shareUrl(Activity activity, String videoUrl, String videoTitle,
            String picUrl, String summary) {
        if (TextUtils.isEmpty(videoUrl)) {
            Util.showTips("分享地址为空，请稍后再试。");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoTitle", videoTitle);
        bundle.putString("videoUrl", videoUrl);
        bundle.putInt("shareType", 3);
        bundle.putString("picUrl", picUrl);
        bundle.putString("summary", summary);
        BindActivity share =
                new BindActivity(activity, activity, bundle);
        share.show();
    }

    /**
     * Returns null without showing anything when videoUrl is empty, otherwise the dialog after
     * showing it. context is cast to Activity, so a context that is not an Activity throws
     * ClassCastException.
     */
    public static BindActivity shareVideo(Context context, String videoTitle, String videoUrl,
            String itemCode, String picUrl, String summary, int shareType, boolean state,
            String source_code, String shortDes, String imgUrl, boolean isUGC, boolean isDanmu,
            String cid, String videoTitleType, long totalCount) {
        if (TextUtils.isEmpty(videoUrl)) {
            Util.showTips("视频播放地址尚未取得，请稍后再试。");
            return null;
        }
        if (summary != null && summary.length() > 35) {
            summary = summary.substring(0, 35) + "...";
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoTitle", videoTitle);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("itemCode", itemCode);
        bundle.putString("picUrl", picUrl);
        bundle.putString("summary", summary);
        bundle.putInt("shareType", shareType);
        bundle.putBoolean("state", state);
        if (TextUtils.isEmpty(shortDes))
            shortDes = SHARE_DEFAULT_CONTENT;
        bundle.putString("shortDes", shortDes);
        bundle.putString("imgUrl", imgUrl);
        bundle.putBoolean("isUGC", isUGC);
        bundle.putBoolean("isDanmu", isDanmu);
        bundle.putString("cid", cid);
        bundle.putString("eachTitle", videoTitleType);
        // totalCount is formatted by Util.formatNumber and stored as text under playCount;
        // videoTitleType goes under eachTitle.
        bundle.putString("playCount", Util.formatNumber(totalCount));
        BindActivity share =
                new BindActivity(context, (Activity) context, bundle);
        share.show();

        return share;
    }

    /**
     * Same as the full overload with isDanmu false; the dialog is not returned.
     */
    public static void shareVideo(Context context, String videoTitle, String videoUrl,
            String itemCode, String picUrl, String summary, int shareType, boolean state,
            String source_code, String shortDes, String imgUrl, boolean isUGC, String cid,
            String videoTitleType, long totalCount) {
        shareVideo(context, videoTitle, videoUrl, itemCode, picUrl, summary, shareType, state,
                source_code, shortDes, imgUrl, isUGC, false, cid, videoTitleType, totalCount);
    }

    /**
     * Shows a text-share dialog with the word, room id, the person name as title and the video id,
     * and returns it so the caller can keep or dismiss it.
     */
    public static ShareTextDialog shareWord(Activity context, String word, String roomId,
            String personName, String vid) {
        Bundle data = new Bundle();
        data.putString("share_word", word);
        data.putString("room_id", roomId);
        data.putString("title", personName);
        data.putString("vid", vid);
        ShareTextDialog dialog = new ShareTextDialog(context, context, data);
        dialog.show();
        return dialog;
    }

}
