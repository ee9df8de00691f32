/*
 * Turns a tapped push notification into the screen or action it points to. onHandleIntent reads
 * the PushMsg stored under "PushMsg" and, when the message has an mid, reports the open back
 * through PushReceiver. It then switches on msg.type to handle an update, a video, a game list, a
 * game detail, a game download or a chat invite, and any other type opens the launcher screen. The
 * update and video branches retarget the incoming intent and add extras to it. The static helpers
 * pass game messages to the game center's DownloadManager and log clicks under PushReceiver's
 * class name.
 */
package com.eltevel.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.android.chat.ChatManager;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomePageActivity;
import com.eltevel.ui.activity.UpdateActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.youku.config.Profile;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;

/**
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, so the
 * handling here does not run on the UI thread.
 */
public class StartActivityService extends IntentService {
    private static final String TAG = "Push_StartActivityService";

    /**
     * The system creates the service through this no-argument constructor; TAG becomes the name of
     * the worker thread.
     */
    public StartActivityService() {
        super(TAG);
    }

    public StartActivityService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Precondition: every intent must carry a PushMsg under this key, because msg is used
        // below without a null check.
        final PushMsg msg = (PushMsg) intent.getSerializableExtra("PushMsg");
        String action;
        //消息反馈
        if(msg.mid != null){
            // Feedback is sent only for messages with a server id; the action extra says how the
            // notification was opened.
            action = intent.getStringExtra("action");
            PushReceiver.notificationOpenFeedback(msg.mid, msg.type, action);
        }

        switch (msg.type) {
            case PushMsg.TYPE_UPDATE://应用升级
                trackExtendCustomEvent("通知栏推送升级点击", "推送-通知栏推送升级点击");
                // NEW_TASK is required to start an activity from a service. CLEAR_TOP with
                // SINGLE_TOP hands the intent to an UpdateActivity that is already open instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(StartActivityService.this, UpdateActivity.class);
                intent.putExtra("updateurl", msg.updateurl);
                intent.putExtra("updateversion", msg.updateversion);
                intent.putExtra("updatecontent", msg.updatecontent);
                startActivity(intent);
                break;
            case PushMsg.TYPE_NEWVIDEO://视频推送
                trackExtendCustomEvent("通知栏推送视频点击", "推送-通知栏推送视频点击");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // An item code wins over an album id; only when both are empty does the tap fall
                // back to the launcher screen. albumid is trimmed before its length is checked, so
                // a blank albumid counts as empty, but itemcode is only checked for length.
                if (msg.itemcode != null && msg.itemcode.length() != 0) {
                    // While the app's pages still exist, the detail page opens directly. Otherwise
                    // HomePageActivity receives the same extras plus home_way 4.
                    if (Youku.sPageStillExist) {
                        intent.setClass(StartActivityService.this, DetailActivity.class);
                    } else {
                        Youku.registerNetReceiver();// register broadcast receiver to receive network status
                        intent.setClass(StartActivityService.this, HomePageActivity.class);
                        intent.putExtra("home_way", 4);
                    }

                    intent.putExtra("video_id", msg.itemcode);
                    intent.putExtra("title", msg.title);
                    // type tells the receiving screen what video_id holds: a video id here, and a
                    // show id (SHOWID) in the album branch below.
                    intent.putExtra("type", Youku.Type.VIDEOID);
                    intent.putExtra("from", "push");
                    intent.putExtra("playlistCode", msg.playlistcode);

                    startActivity(intent);
                } else if (msg.albumid != null && msg.albumid.trim().length() != 0) {
                    if (Youku.sPageStillExist) {
                        intent.setClass(StartActivityService.this, DetailActivity.class);
                    } else {
                        Youku.registerNetReceiver();// register broadcast receiver to receive network status
                        intent.setClass(StartActivityService.this, HomePageActivity.class);
                        // Only the album path with no live pages sets the startGuide preference
                        // for the current Profile.VER to TRUE before going home.
                        Youku.savePreference("startGuide"
                                + Profile.VER, Boolean.TRUE);
                        intent.putExtra("home_way", 4);
                    }

                    intent.putExtra("video_id", msg.albumid);
                    intent.putExtra("title", msg.title);
                    intent.putExtra("type", Youku.Type.SHOWID);
                    intent.putExtra("from", "push");
                    intent.putExtra("playlistCode", msg.playlistcode);

                    startActivity(intent);
                } else {
                    // With neither id present, the app starts the way the launcher would, with
                    // MAIN and LAUNCHER on WelcomeActivity. The flags set above still apply.
                    intent.setClass(StartActivityService.this, WelcomeActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
                break;
            case PushMsg.TYPE_GAME_LIST://游戏列表
                Logger.d(TAG, "TYPE_GAME_LIST");
                // The game list uses a fresh intent, so none of the push intent's extras carry
                // over; the title shown comes from msg.content.
                Intent gameIntent = new Intent();
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                gameIntent.setClass(this, GameCenterHomeActivity.class);
                gameIntent.putExtra("packageName", msg.pkg_name);
                gameIntent.putExtra("title", msg.content);
                gameIntent.putExtra("url", msg.url);
                gameIntent.putExtra("icon", msg.icon);
                gameIntent.putExtra("version", msg.ver_code);
                gameIntent.putExtra("gameid", msg.game_id);
                gameIntent.putExtra("source", msg.source);

                startActivity(gameIntent);
                break;
            case PushMsg.TYPE_GAME_DETAIL://游戏详情
                Logger.d(TAG, "TYPE_GAME_DETAIL");
                startDetailGame(msg);
                break;
            case PushMsg.TYPE_GAME_DOWNLOAD://游戏下载
                // The download is posted to a new HandlerThread's looper instead of running on
                // this service's worker thread. handleMessage ignores the what value and always
                // calls startDownloadGame.
                final HandlerThread handlerThread = new HandlerThread("handler_thread");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message handlerMessage) {
                        super.handleMessage(handlerMessage);
                        Logger.d(TAG, "TYPE_GAME_DOWNLOAD");
                        startDownloadGame(msg);
                    }
                };
                Message message = handler.obtainMessage();
                message.what = 1;
                message.sendToTarget();
                break;
            case PushMsg.TYPE_CHAT://边看边聊
                try {
                    // If the clipboard still holds text matching the chat invite pattern, it is
                    // cleared, so ChatManager's clipboard check does not offer the same invite
                    // again.
                    String result =
                        Util.getClipData(StartActivityService.this);
                    if (!TextUtils.isEmpty(result)
                        && ChatDialogInfo.matchRegex(result)) {
                        Util.clearClipData(StartActivityService.this);
                    }

                    ChatManager.getInstance().setState(ChatManager.State.STATE_CONVERSATION);

                    // This is the same chat_info key under which
                    // com.eltevel.service.chat.ChatManager#getNotification stores its invite.
                    ChatDialogInfo chatDialogInfo =
                        (ChatDialogInfo) intent
                            .getSerializableExtra("chat_info");
                    chatDialogInfo.goDetailActivity(StartActivityService.this, true);

                } catch (Exception e) {
                } finally {
                    // The finally block runs even when the steps above throw and their error is
                    // swallowed. Its action is the one ChatBroadcastReceiver listens for, and the
                    // extra makes that receiver call closeAllView.
                    Intent chatIntent = new Intent("com.eltevel.android.service.chat.notification.action");
                    chatIntent.putExtra("chat_close_all_view", true);
                    sendBroadcast(chatIntent);
                }
                break;
            default:
                trackExtendCustomEvent("通知栏推送消息点击", "推送-通知栏推送消息点击");
                // Unknown types replace the push intent with a bare one, which drops its extras,
                // and open the launcher screen.
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(StartActivityService.this, WelcomeActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
                break;
        }
    }

    /**
     * startDownloadGame and startDetailGame pass the same PushMsg fields to openGameCenter; only
     * the final argument differs ("download_game" or "show_details").
     */
    public static void startDownloadGame(PushMsg msg) {
        //直接下载
        DownloadManager.getInstance(Youku.context).openGameCenter(msg.pkg_name, msg.content, msg.url, msg.icon, msg.ver_code, msg.source, msg.game_id, "download_game");

    }

    public static void startDetailGame(PushMsg msg) {
        DownloadManager.getInstance(Youku.context).openGameCenter(msg.pkg_name, msg.content, msg.url, msg.icon, msg.ver_code, msg.source, msg.game_id, "show_details");
    }

    public static void trackExtendCustomEvent(String pageName, String evenName) {
        // The click is logged with PushReceiver's class name as the page class, not this
        // service's.
        Util.trackExtendCustomEvent(pageName, PushReceiver.class.getName(), evenName);
    }
}
