/*
 * Turns a push broadcast's byte payload into a system notification and reports receipts back over
 * HTTP. onReceive hands the decoded string to an AsyncTask, whose background thread runs
 * processingData. That method parses a PushMsg, fills in default text, queues a receive receipt
 * through a main-thread Handler and builds the notification. Game types may get a custom-layout
 * notification, and other types a builder-based one. Tapping goes through PendingIntents that
 * carry the PushMsg, "from" and "action" extras to EmptyActivity or StartActivityService.
 * isPlaySound decides at build time whether default sound, vibration and lights are used.
 */
package com.eltevel.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.android.R;
import com.youku.http.URLContainer;
import com.youku.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * 定义推送的广播接受者
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String TAG = "Push_Service";
    public final static int OLD_PUSH_NEW_VIDEO = 0;
    public final static int NEW_PUSH_NEW_VIDEO = 4;
    /**
     * Action strings travel as the "action" extra and are matched in EmptyActivity and in
     * getPendingIntent's request-code offsets.
     */
    public static final String ACTION_DOWNLOAD = "DOWNLOAD"; // 下载
    public static final String ACTION_PLAY = "PLAY";// 播放
    public static final String ACTION_IMG = "IMG";
    public static final String ACTION_CHAT = "CHAT";
    public static final int MQTT_BROKER_PORT_NUM_TEST = 443;
    public static final int MQTT_BROKER_PORT_NUM_OFFICIAL = 8080;
    /**
     * A mutable static that the static block sets to the test constant, 443.
     */
    public static int MQTT_BROKER_PORT_NUM;
    static {
        MQTT_BROKER_PORT_NUM = MQTT_BROKER_PORT_NUM_TEST;
    }

    /**
     * Runs processingData off the main thread, which matters because the notification builders
     * download icons and images synchronously.
     */
    private class DataProcessingAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... message) {
            processingData(message[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is stored for processingData's fallback bitmap lookup; it is the context of
        // the most recent broadcast.
        this.context = context;
        Logger.d("tudou_push", "receive new push");
        String message_com = null;
        byte[] payload_data = intent.getByteArrayExtra("push_msg_content");
        if (payload_data != null) {
            // Decoded with the platform default charset, and a missing payload extra is ignored
            // without any notification.
            message_com = new String(payload_data);
            Logger.d("tudou_push", message_com);
            DataProcessingAsyncTask dataProcessingTask = new DataProcessingAsyncTask();
            dataProcessingTask.execute(message_com);
        }
    }

    private Context context;
    /**
     * Created with the receiver on the main thread, so receive receipts from the background task
     * are handed back there. Each one then spawns its own thread in dofeedback.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = URLContainer.getPushFeedbackForReceiveURL((String) msg.obj);
            dofeedback(url, "GET");
            super.handleMessage(msg);
        }
    };

    /**
     * 解析推送的数据，显示通知
     * 
     * @param json
     */
    private void processingData(String json) {
        Log.i("msh","PushService->showNotification: ["+json+"]");
        Notification notification = null;
        PushMsg pushMsg;
        try {
            // Unparseable JSON drops the push silently, so no receipt or notification follows.
            pushMsg = JSON.parseObject(json, PushMsg.class);
        } catch (Exception e) {
            return;
        }
        // Text defaults cascade: an empty content gets a fixed string, and an empty title then
        // copies content, so neither is empty afterwards.
        if (TextUtils.isEmpty(pushMsg.content)) {
            pushMsg.content = "土豆提醒";
        }
        if (TextUtils.isEmpty(pushMsg.title)) {
            pushMsg.title = pushMsg.content;
        }

        // The receive receipt is sent before any notification is built, so a later failure still
        // leaves the message acknowledged.
        if (pushMsg.mid != null) {
            Message msg = new Message();
            msg.obj = pushMsg.mid;
            mMsgHandler.sendMessage(msg);
        }

        int defaultIcon = 2130838581;
        // Game types use the custom layout below ICS MR1 or for one specific manufacturer string,
        // and the builder-based style otherwise. All other types use the builder style with the
        // default icon.
        switch (pushMsg.type) {
            case PushMsg.TYPE_GAME_DOWNLOAD:
            case PushMsg.TYPE_GAME_LIST:
            case PushMsg.TYPE_GAME_DETAIL:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
                        defaultIcon = 2130838204;
                        notification = getCustomNotification(pushMsg, defaultIcon);
                    } else {
                        notification = getBigViewNotification(pushMsg);
                        defaultIcon = 2130838204;
                        notification.icon = defaultIcon;
                    }
                } else {
                    defaultIcon = 2130838204;
                    notification = getCustomNotification(pushMsg, defaultIcon);
                }
                break;
            default:
                notification = getBigViewNotification(pushMsg);
                notification.icon = defaultIcon;
                break;
        }
        // Type 0 (OLD_PUSH_NEW_VIDEO) is parsed and acknowledged but never shown. The id is the
        // current time truncated to int, so each post gets its own notification slot.
        if (pushMsg.type != OLD_PUSH_NEW_VIDEO && notification != null) {
            (((NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE)))
                    .notify((int) System.currentTimeMillis(), notification);
        }

    }

    @SuppressLint("InlinedApi")
    private Notification getBigViewNotification(PushMsg msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Youku.context)
                .setSmallIcon(2130838510).setContentTitle(msg.content).setContentText(msg.desc)
                .setTicker(msg.title).setAutoCancel(true);
        NotificationCompat.Builder mBuilder = builder.setDefaults(isPlaySound() ? Notification.DEFAULT_ALL : 0)
                .setContentIntent(getPendingIntent(msg, "IMG"));

        switch (msg.type) {
            case PushMsg.TYPE_GAME_DOWNLOAD:
            case PushMsg.TYPE_GAME_LIST:
            case PushMsg.TYPE_GAME_DETAIL:
                // The icon URL is fetched synchronously on the calling background thread; an empty
                // URL or an I/O failure falls back to a bundled bitmap.
                if (!TextUtils.isEmpty(msg.icon)) {
                    try {
                        URL url2 = new URL(msg.icon);
                        mBuilder.setLargeIcon(BitmapFactory.decodeStream((InputStream) url2.getContent()));
                    } catch (IOException e) {
                        Logger.e(TAG, e);
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                Youku.context.getResources(), 2130838204));
                    }
                } else {
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(Youku.context.getResources(),
                            2130838204));
                }
                break;
            case PushMsg.TYPE_NEWVIDEO:
                // On API 16 and later, a new-video push with an image gets a custom layout showing
                // the downloaded picture, falling back to a bundled bitmap. The standard title and
                // text are blanked so only the layout shows.
                if (Build.VERSION.SDK_INT >= 16) {
                    String imgurl = msg.img;
                    if (!TextUtils.isEmpty(imgurl)) {
                        RemoteViews contentView = new RemoteViews(Youku.context.getPackageName(),
                                2130903666);
                        contentView.setTextViewText(R.id.big_notification_title, msg.content);
                        Bitmap mBitmap;
                        try {
                            URL url = new URL(imgurl);
                            mBitmap = (BitmapFactory.decodeStream((InputStream) url.getContent()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            mBitmap = BitmapFactory.decodeResource(context.getResources(),
                                    2130837586);
                        }
                        contentView.setImageViewBitmap(R.id.big_notification_pic, mBitmap);
                        contentView.setTextViewText(R.id.big_notification_text, msg.desc);
                        mBuilder.setTicker(msg.title);
                        mBuilder.setContentTitle("");
                        mBuilder.setContentText("");
                        mBuilder.setSmallIcon(2130838510);
                        mBuilder.setDefaults(isPlaySound() ? Notification.DEFAULT_ALL : 0);
                        mBuilder.setContent(contentView);
                        mBuilder.setAutoCancel(true);
                    }
                    // Set whether or not an image was present, this replaces the IMG intent so a
                    // tap reaches EmptyActivity with the PLAY action. The request code is type
                    // plus the truncated current time, so separate pushes keep separate extras
                    // under FLAG_UPDATE_CURRENT.
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("PushMsg", msg);
                    intent.putExtra("from", "push");
                    intent.putExtra("action", PushReceiver.ACTION_PLAY);
                    intent.setClass(Youku.context, EmptyActivity.class);
                    PendingIntent pIntent = PendingIntent.getActivity(Youku.context, msg.type
                            + (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pIntent);
                }
                break;
            default:
                break;
        }
        return mBuilder.getNotification();
    }

    /**
     * Builds a legacy Notification with a custom layout: the content goes in the title view and
     * desc in the body. The icon is downloaded synchronously and falls back to defIcon on an empty
     * URL or an I/O failure. Its tap action comes from getPendingIntent with an empty action.
     */
    private Notification getCustomNotification(PushMsg msg, int defIcon) {
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 显示三色灯
        notification.defaults = isPlaySound() ? Notification.DEFAULT_ALL : 0;
        notification.icon = 2130838204;
        notification.tickerText = msg.content;
        notification.when = System.currentTimeMillis();
        // 通知栏布局
        notification.contentView = new RemoteViews(Youku.context.getPackageName(),
                2130903194);
        if (msg.icon != null && !TextUtils.isEmpty(msg.icon)) {
            try {
                URL url1 = new URL(msg.icon);
                notification.contentView.setImageViewBitmap(R.id.iv_pic,
                        BitmapFactory.decodeStream((InputStream) url1.getContent()));
            } catch (IOException e) {
                Logger.e(TAG, e);
                notification.contentView.setImageViewResource(R.id.iv_pic, defIcon);
            }
        } else {
            notification.contentView.setImageViewResource(R.id.iv_pic, defIcon);
        }
        Logger.d("test_n", msg.content);
        notification.contentView.setTextViewText(R.id.title, msg.content);
        notification.contentView.setTextViewText(R.id.tv_content, msg.desc);
        notification.contentIntent = getPendingIntent(msg, "");
        return notification;
    }

    /**
     * New-video types open EmptyActivity; every other type starts StartActivityService directly.
     * Request codes are randomized so pending intents for different pushes do not match and
     * overwrite each other's extras. For example, type 4 with IMG gives 95 plus a random int, and
     * the int addition may wrap.
     */
    private PendingIntent getPendingIntent(PushMsg msg, String action) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.putExtra("PushMsg", msg);
        i.putExtra("from", "push");
        i.putExtra("action", action);
        PendingIntent pIntent = null;
        switch (msg.type) {
            case PushMsg.TYPE_NEWVIDEO:
                i.setClass(Youku.context, EmptyActivity.class);

                int t = msg.type;
                if (ACTION_IMG.equals(action)) {
                    t = t + 91;
                } else if (ACTION_PLAY.equals(action)) {
                    t = t + 92;
                } else if (ACTION_DOWNLOAD.equals(action)) {
                    t = t + 93;
                }
                Random rand = new Random();
                pIntent = PendingIntent.getActivity(Youku.context, t + rand.nextInt(), i,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                break;
            default:
                i.setClass(Youku.context, StartActivityService.class);
                Random rand1 = new Random();
                pIntent = PendingIntent.getService(Youku.context, msg.type + 135 + rand1.nextInt(), i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }
        return pIntent;
    }

    /**
     * 夜间免打扰模式不播放声音
     */
    private boolean isPlaySound() {

        // With the preference on (its default), sound is off from hour 22 through hour 8
        // inclusive. For example, 08:59 is silent and 09:00 plays; with the preference off, sound
        // always plays.
        if (Youku.getPreferenceBoolean("app_disturb", true)) {
            Time time = new Time();
            time.setToNow();
            int hour = time.hour;
            if (hour >= 22 || hour <= 8) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /*
     * 
     * 消息回执 消息被推送到客户端后，客户端需要将相应的回执
     */
    private static void dofeedback(final String url, final String method) {
        // Each receipt runs on a new thread with 1.5-second connect and read timeouts. Opening the
        // input stream is what sends the request; the response body is never read, and failures
        // are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL temp = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) temp.openConnection();
                    conn.setReadTimeout(1500);
                    conn.setConnectTimeout(1500);
                    conn.setRequestMethod(method);
                    conn.setDoInput(true);
                    conn.setRequestProperty("User-Agent", Youku.User_Agent);
                    conn.connect();
                    conn.getInputStream(); // 发送消息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 通知点击或打开回执 notification点击回执
     */
    public static void notificationOpenFeedback(String msgId, int notificationId, String action) {
        // After the open receipt, this cancels the notification id 2046 plus notificationId; ids
        // posted by processingData are time-based.
        dofeedback(URLContainer.getPushFeedbackForOpenURL(msgId, action), "GET");
        NotificationManager noMan = (NotificationManager) Youku.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noMan.cancel(2046 + notificationId);
    }

    /**
     * 用户用该客户端做的行为收集
     */
    public static void pushAction(int type) {
        // Reports a user action type with a POST to the collection URL, using the same
        // fire-and-forget thread as receipts.
        String url = URLContainer.getPushCollectionURL(type, null);
        dofeedback(url, "POST");
    }

    /**
     * Returns a new bitmap scaled to 60% on each axis with filtering; for example, 200x100 becomes
     * 120x60.
     */
    private Bitmap zoomBitMap(Bitmap bmp) {
        float scaleWidth = 0.6f;
        float scaleHeight = 0.6f;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
