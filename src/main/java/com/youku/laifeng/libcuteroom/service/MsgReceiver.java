/*
 * Turns push broadcasts into system notifications and reports each message's receipt back to the
 * push service. When the user's notify switch is on, onReceive parses the push_msg_content bytes
 * as JSON and routes by pushType to one of three builders. The anchor-live path may first load a
 * cover image through ImageLoader, so it keeps its data in instance fields that the loader
 * callback reads later. A builder that finds a mid calls feedbackRecv, which stores the id in Mid
 * and starts a thread that sends a GET with version and device token; each tap intent carries an
 * active-url built from Mid.
 */
package com.youku.laifeng.libcuteroom.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.corncop.LaiFengContant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.R;
import com.youku.laifeng.libcuteroom.model.loader.BaseHttpClient;
import com.youku.laifeng.libcuteroom.utils.BroadCastConst;
import com.youku.laifeng.libcuteroom.utils.CommonSettingRecode;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.pushsdk.control.PushManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgReceiver extends BroadcastReceiver {
    private static String TAG = MsgReceiver.class.getSimpleName();
    /**
     * Values matched against the pushType field; any other value produces no notification.
     */
    private final static String NEW_YEAR_TYPE = "nm";//公告
    private final static String ANCHER_LIVE_NOTIFICATON_TYPE = "kb";//主播开播提醒
    private final static String BUY_GUARD_MATURE_TYPE = "psEnd";//守护到期提醒
    private final static String BUY_GUARD_SOMEBODY_DONE_TYPE = "psBuy";//别人购买了主播守护
    private final static String BUY_GUARD_HAVE_NEW_CANCY_TYPE = "psNew";

    /**
     * Ids passed to NotificationManager.notify; a new notification with the same id replaces the
     * one shown, so the three guard types, all using id 2, replace each other.
     */
    private final static int ANCHER_LIVE_NOTIFICATON_ID = 1;
    private final static int BUY_GUARD_NOTIFICATON_ID = 2;
    private final static int NWE_YEAR_NOTIFICATON_ID = 3;

    /**
     * Set on each onReceive and used by every builder and by the image-loader callbacks.
     */
    private Context mContext;
    //主播开播
    private String mAnchorName;
    /**
     * Ticker text for the anchor-live notification; empty when no anchorName was sent.
     */
    private String mTicker;
    private int mActionType;
    private String mExtern;
    private String mAnchorCoverPicUrl;
    private String mPushTitleContent;
    /**
     * Message id last stored by feedbackRecv; read by feedbackTask on its own thread and appended
     * to each tap intent's active-url. Starts empty until feedbackRecv runs.
     */
    private String Mid = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;

        //根据是否打开了通知栏开关，来决定是否显示推送的通知栏。
        if (CommonSettingRecode.getInstance().isOpenNotify()) {
            // The payload arrives as raw bytes and is decoded with the platform default charset
            // before JSON parsing.
            byte[] content = intent.getByteArrayExtra("push_msg_content");
            String mPushContent = new String(content);
            JSONObject pushJsonObj = null;
            String localType = "";
            try {
                pushJsonObj = new JSONObject(mPushContent);
                // optString returns an empty string when pushType is absent, so the equals checks
                // below never see null and an absent type matches no branch.
                localType = pushJsonObj.optString("pushType");

                if(LaiFengContant.DEBUG){
                    Log.d(TAG , "type" + localType ) ;
                }
                if (localType.equals(ANCHER_LIVE_NOTIFICATON_TYPE)) {//主播开播提醒
                    showAncherLiveNotificatonBar(pushJsonObj, ANCHER_LIVE_NOTIFICATON_ID);
                } else if (localType.equals(BUY_GUARD_MATURE_TYPE)) { //守护到期提醒
                    showBuyGuardNotificatonBar(pushJsonObj, BUY_GUARD_NOTIFICATON_ID);
                } else if (localType.equals(BUY_GUARD_SOMEBODY_DONE_TYPE)) {//别人购买了主播守护
                    showBuyGuardNotificatonBar(pushJsonObj, BUY_GUARD_NOTIFICATON_ID);
                } else if (localType.equals(BUY_GUARD_HAVE_NEW_CANCY_TYPE)) {
                    showBuyGuardNotificatonBar(pushJsonObj, BUY_GUARD_NOTIFICATON_ID);
                } else if (localType.equals(NEW_YEAR_TYPE)) {//公告
                    showNormalNotificatonBar(pushJsonObj, NWE_YEAR_NOTIFICATON_ID);
                }
            } catch (JSONException e) {
                if (LaiFengContant.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示普通类型通知
     */
    private void showNormalNotificatonBar(JSONObject pushJsonObj, int NOTIFICATION_ID) {
        String title = pushJsonObj.optString("title");//消息标题
        String tips = pushJsonObj.optString("tips");//消息内容
        String link = pushJsonObj.optString("link");//跳转的URL
        int actiontype = pushJsonObj.optInt("actiontype");//这条通知消息打开后的定向action
        String mid = pushJsonObj.optString("mid");//该条通知对应的消息id
        // Receipt is reported only when mid passes Utils.isNull; the report runs on a separate
        // thread and does not hold up the notification.
        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }
        mActionType = actiontype;
        // optInt yields 0 when actiontype is missing, so a message without it also sends the
        // live-list refresh broadcast.
        if (actiontype == 0) {
            //发广播，直播列表页面刷新。
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }

        // The tap opens the splash-screen action with the action type and link; isforeground is
        // captured when the notification is built, not when it is tapped.
        Intent intent = new Intent("android.intent.action.laifeng.splashscreen");
        intent.putExtra("start-action-type", mActionType);
        intent.putExtra("start-action-external", link);
        intent.putExtra("isforeground", Utils.isAppOnForeground(mContext));
        intent.putExtra("active-url", "http://push.service.example/feedback/active/" + Mid);
        // All builders here use request code 0 and the same action, so FLAG_UPDATE_CURRENT
        // overwrites the extras of any earlier pending intent from this receiver with the newest
        // ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // BigTextStyle shows the full tips text when the notification is expanded.
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.setBigContentTitle(title).bigText(tips);

        Notification.Builder builder = new Notification.Builder(mContext);

        // DEFAULT_ALL applies the system sound, vibration and lights; auto-cancel removes the
        // notification once tapped.
        notification = builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_launcher_push))
                .setSmallIcon(R.drawable.custom__notification_icon).setContentTitle(title)
                .setContentText(tips).setStyle(bigStyle).setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT).build();

        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 显示守护相关的通知
     */
    private void showBuyGuardNotificatonBar(JSONObject pushJsonObj, int NOTIFICATION_ID) {
        // Same flow as showNormalNotificatonBar, except the body text comes from the content key
        // instead of tips.
        String title = pushJsonObj.optString("title");//消息标题
        String content = pushJsonObj.optString("content");//消息内容
        String link = pushJsonObj.optString("link");//跳转的URL
        int actiontype = pushJsonObj.optInt("actiontype");//这条通知消息打开后的定向action
        String mid = pushJsonObj.optString("mid");//该条通知对应的消息id
        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }
        mActionType = actiontype;
        if (actiontype == 0) {
            //发广播，直播列表页面刷新。
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }


        Intent intent = new Intent("android.intent.action.laifeng.splashscreen");
        intent.putExtra("start-action-type", mActionType);
        intent.putExtra("start-action-external", link);
        intent.putExtra("isforeground", Utils.isAppOnForeground(mContext));
        intent.putExtra("active-url", "http://push.service.example/feedback/active/" + Mid);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.setBigContentTitle(title).bigText(content);
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);

        notification = builder
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_launcher_push))
                .setSmallIcon(R.drawable.custom__notification_icon).setContentTitle(title)
                .setContentText(content).setStyle(bigStyle).setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT).build();

        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 显示主播开播的通知栏
     */
    private void showAncherLiveNotificatonBar(JSONObject josnObject, int NOTIFICATION_ID) {
        // Unlike the other builders, this one does not notify directly: it fills instance fields
        // and hands off to showAncherLiveNotification, either at once or from the image-loader
        // callback.
        String title = josnObject.optString("title");//通知栏标题
        String tips = josnObject.optString("tips");//通知栏文字
        String iconurl = josnObject.optString("iconurl");//图标url
        int actiontype = josnObject.optInt("actiontype");//这条通知消息打开后的定向action
        String extern = josnObject.optString("extern");
        String mid = josnObject.optString("mid");//该条通知对应的消息id
        if (!Utils.isNull(mid)) {
            feedbackRecv(mid);
        }
        mAnchorName = josnObject.optString("anchorName");//主播名字
        // Without anchorName the title stands in as the displayed name and the ticker is empty;
        // otherwise the ticker is the name followed by a fixed suffix.
        if (TextUtils.isEmpty(mAnchorName)) {
            mAnchorName = title;
            mTicker = "";
        } else {
            mTicker = mAnchorName + "\u6b63\u5728\u76f4\u64ad";
        }
        mAnchorCoverPicUrl = josnObject.optString("anchorCoverPicUrl");//主播封面图路径
        mActionType = actiontype;
        mExtern = extern;

        mPushTitleContent = josnObject.optString("pushTitleContent");
        // Expanded-view text falls back to tips when pushTitleContent is missing or empty.
        if (TextUtils.isEmpty(mPushTitleContent)) {
            mPushTitleContent = tips;
        }
        if (actiontype == 0) {
            //发广播，直播列表页面刷新。
            BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
        }
        // With a cover URL the notification appears only after the loader calls back; without one
        // it is shown at once with the bundled icon and the last_version layouts.
        if (!TextUtils.isEmpty(mAnchorCoverPicUrl)) {
            loadAnchorCoverPic(mAnchorCoverPicUrl, NOTIFICATION_ID);
        } else {
            Bitmap loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);
            showAncherLiveNotification(loadBitmap, true, NOTIFICATION_ID);
        }
    }

    /**
     * Asynchronous load through the shared ImageLoader. A failure falls back to the bundled icon
     * and success uses the downloaded bitmap; started and cancelled are ignored, so a cancelled
     * load shows no notification.
     */
    private void loadAnchorCoverPic(String mAnchorCoverPicUrl, final int NOTIFICATION_ID) {
        ImageLoader.getInstance().loadImage(mAnchorCoverPicUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Bitmap loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_notify);
                showAncherLiveNotification(loadBitmap, true, NOTIFICATION_ID);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful download selects the layouts without the last_version suffix.
                showAncherLiveNotification(loadedImage, false, NOTIFICATION_ID);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * 主播开播的通知栏要显示的view
     */
    private void showAncherLiveNotification(Bitmap imageBmp, boolean isLastVersion, final int NOTIFICATION_ID) {
        // Reads mAnchorName, mTicker, mActionType, mExtern and mPushTitleContent from the fields,
        // so showAncherLiveNotificatonBar must have set them before this runs.
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Time shown inside the custom layout, as 24-hour hours and minutes, e.g. 21:07.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTimeStr = formatter.format(curDate);

        RemoteViews rv;
        // isLastVersion picks the layout pair: true when the bundled icon is used, false for a
        // downloaded cover.
        if (isLastVersion) {
            rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.custom_push_notification_normal_last_version);
        } else {
            rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.custom_push_notification_normal);

        }

        rv.setImageViewBitmap(R.id.iv_ancher_cover, imageBmp);
        rv.setTextViewText(R.id.tv_notification_time, currentTimeStr);
        rv.setTextViewText(R.id.tv_ancher_name, mAnchorName);


        Intent intent = new Intent("android.intent.action.laifeng.splashscreen");
        intent.putExtra("start-action-type", mActionType);
        intent.putExtra("start-action-external", mExtern);
        intent.putExtra("isforeground", Utils.isAppOnForeground(mContext));
        intent.putExtra("active-url", "http://push.service.example/feedback/active/" + Mid);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(mContext);
        // The custom RemoteViews replaces the standard collapsed layout; PRIORITY_MAX ranks it
        // above the other builders' PRIORITY_DEFAULT.
        builder.setContent(rv).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.custom__notification_icon)
                .setOngoing(false).setTicker(mTicker)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);
        notification = builder.build();

        // bigContentView exists only from API 16, so the expanded layout is attached only there;
        // older devices show only the collapsed view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isLastVersion) {
                rv = new RemoteViews(mContext.getPackageName(),
                        R.layout.custom_push_notification_large_last_version);
            } else {
                rv = new RemoteViews(mContext.getPackageName(),
                        R.layout.custom_push_notification_large);
            }

            rv.setImageViewBitmap(R.id.iv_ancher_cover, imageBmp);
            rv.setTextViewText(R.id.tv_notification_time, currentTimeStr);
            rv.setTextViewText(R.id.tv_ancher_name, mAnchorName);
            // When mPushTitleContent is empty, the content text view is left as the layout defines
            // it.
            if (!TextUtils.isEmpty(mPushTitleContent)) {
                rv.setTextViewText(R.id.tv_notifcaiton_content, mPushTitleContent);
            }

            notification.bigContentView = rv;
        }
        // Id 1 is shared by every anchor-live notification, so a later one replaces the earlier
        // one.
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The parameter shadows the field; the id is copied into the field first because feedbackTask
     * reads this.Mid when it runs.
     */
    private void feedbackRecv(String Mid) {
        this.Mid = Mid;
        new Thread(feedbackTask).start();
    }

    /**
     * Builds a ver/token JSON object, turns it into a parameter map with Utils.convertStrToMap,
     * and sends the receipt GET to the recv endpoint for Mid. Each feedbackRecv call runs it on a
     * fresh thread.
     */
    private Runnable feedbackTask = new Runnable() {

        @Override
        public void run() {
            String curVersionName = Utils.getSimpleVersionName();
            String deviceToken = PushManager.getToken(LibAppApplication.getInstance());
            JSONObject args = new JSONObject();
            try {
                args.put("ver", curVersionName);
                args.put("token", deviceToken);
                Map<String, String> convertOriginalJSONData = Utils
                        .convertStrToMap(args.toString());
                httpGet("http://push.service.example/feedback/recv/" + Mid, convertOriginalJSONData);
                MyLog.d(MsgReceiver.class.getSimpleName(), "url = http://push.service.example/feedback/recv/" + Mid + "  args = " + args.toString());
            } catch (JSONException e) {
                if (LaiFengContant.DEBUG) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 合并参数后发送 Http GET 请求
     *
     * @param url 请求地址
     * @param getParams 拼接到地址后的参数
     */
    private void httpGet(String url, Map<String, String> getParams) {

        // Uses the shared client from BaseHttpClient and sets the timeout to 15000 ms on that
        // shared object before each request.
        DefaultHttpClient httpclient = BaseHttpClient.getHttpObject().getHttpClient();
        BaseHttpClient.getHttpObject().setTimeout(15000);
        String result = "";

        HttpResponse httpResponse = null;
        try {
            // Parameters are joined as &key=value in the map's iteration order, then the first &
            // becomes ?. For example {ver=1.0, token=abc} gives &ver=1.0&token=abc, sent as
            // url?ver=1.0&token=abc.
            if (getParams != null) {

                String requestParams = "";
                SortedMap<String, String> parasMap = new TreeMap<String, String>();
                Iterator<Map.Entry<String, String>> it = getParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    requestParams += "&" + entry.getKey() + "=" + entry.getValue();

                    parasMap.put(entry.getKey(), entry.getValue());
                }

                // An empty map leaves the URL unchanged.
                if (!requestParams.equals("")) {
                    requestParams = requestParams.replaceFirst("&", "?");
                    result = url + requestParams;
                } else {
                    result = url;
                }
            } else {
                result = url;
            }
            // The assembled URL passes through ServerSetting.url before the request is built.
            HttpGet httpGet = new HttpGet(ServerSetting.url(result));
            httpResponse = httpclient.execute(httpGet);
            com.youku.laifeng.libcuteroom.MyLog.i("aaa","httpResponse.getStatusLine().getStatusCode() = "+httpResponse.getStatusLine().getStatusCode());
            // On 200 the body is consumed so the connection can be reused; the response is
            // otherwise ignored.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }
            } else {
                httpResponse.getStatusLine().getStatusCode();
            }
        } catch (ClientProtocolException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
