/*
 * Started service that watches the clipboard and pops up a ChatTipView banner when copied text
 * parses as a chat invite. onCreate registers a clipboard listener; each clipboard change runs
 * performClipboardCheck, which acts only after a start intent has switched watching on. A matching
 * invite is shown unless it points to the same room and video as the user's own stored share word,
 * and each new or changed banner restarts a five-second Timer. When the timer fires, the banner's
 * info is broadcast and the banner removed; the service, as dismiss handler, then forgets the
 * banner and stops the timer.
 */
package com.eltevel.service.chat;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class ListenClipboardService extends Service implements
        ChatTipView.ViewDismissHandler {
    private static final String CHAT_WATCH_KEY = "chat_watch";
    /**
     * Delay in milliseconds before a shown banner is turned into a broadcast and removed.
     */
    private static final int DEFAULT_HOME_LOAD_TIME = 5000;
    private ClipboardManager mClipboardManager;
    private ChatClipboardListener mClipboardListener;
    private ChatTipView mChatTipView;
    private Timer mTimer;
    /**
     * Stays false until a start intent carries a non-zero watch value, so clipboard changes are
     * ignored until then.
     */
    private boolean isOpenWatch = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, ListenClipboardService.class);
        // onStartCommand reads this back as an int, and any non-zero value turns watching on.
        intent.putExtra(CHAT_WATCH_KEY, Youku.ALL_SWITCHES.switches.watch_and_chat);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // 1）注册事件
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardListener = new ChatClipboardListener();
        // Stays registered for the whole life of the service and is removed in onDestroy.
        mClipboardManager.addPrimaryClipChangedListener(mClipboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 2）取消事件
        if(mClipboardManager !=null && mClipboardListener !=null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipboardListener);
        }

        // 3）清除View
        if (mChatTipView != null) {
            // The handler is detached first so removing the banner does not call back into this
            // service while it is being destroyed.
            mChatTipView.setViewDismissHandler(null);
            mChatTipView.removePoppedViewAndClear();
            mChatTipView = null;
        }
        // 4）清除notification
        cancelNotification();

        stopTimeTask();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent; then the flag keeps its current value,
        // which is false in a freshly created instance.
        if (intent != null) {
            boolean isClose = intent.getBooleanExtra("chat_close_all_view", false);
            // Closing only removes the banner; the watch flag is left as it was.
            if (isClose) {
                if (mChatTipView != null) {
                    mChatTipView.removePoppedViewAndClear();
                }
            } else {
                int open = intent.getIntExtra(CHAT_WATCH_KEY, 0);
                isOpenWatch = open != 0;
                Logger.d("ListenClipboardService", "isOpenWatch else : " + isOpenWatch);
            }
        }
        Logger.d("ListenClipboardService", "isOpenWatch over : " + isOpenWatch);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs when the user removes the app's task; stopSelf then leads to onDestroy, which
        // releases the listener, banner and timer.
        cancelNotification();
        // 终止服务
        this.stopSelf();
    }

    private void performClipboardCheck() {
        try {
            // Any exception while reading or parsing, including a null room or video id in the
            // comparison, is swallowed, so a bad clip never stops the listener.
            if (mClipboardManager != null && isOpenWatch) {
                String strClipData = Util.getClipData(this);
                if (!TextUtils.isEmpty(strClipData)) {
                    if (ChatDialogInfo.matchRegex(strClipData)) {
                        ChatDialogInfo chatInfo = ChatDialogInfo.formatChatData(strClipData);
                        if (chatInfo != null) {
                            // Multi-process mode lets this read pick up a share word written from
                            // another process.
                            SharedPreferences sp = getSharedPreferences("sharedpreferences_chat", MODE_MULTI_PROCESS);
                            String shareWord = sp.getString("share_word", "");
                            if (TextUtils.isEmpty(shareWord)) {
                                showContent(chatInfo);
                            } else {
                                ChatDialogInfo shareChatInfo = ChatDialogInfo.formatChatData(shareWord);
                                if (shareChatInfo == null) {
                                    showContent(chatInfo);
                                } else if (chatInfo.roomId.equals(shareChatInfo.roomId) && chatInfo.videoId.equals(shareChatInfo.videoId)) {
                                    // 与自己分享的房间和视频相同，不提示
                                } else {
                                    showContent(chatInfo);
                                }
                            }
                        }
                    } else {
                        // 不符合规则，可以忽略
                    }
                }
            }
        } catch (Exception e) {
            // 解析粘贴板内容异常
        }


    }

    /**
     * 显示提示内容
     */
    private void showContent(ChatDialogInfo chatInfo) {
        if (chatInfo != null) {
            if (mChatTipView != null) {
                // An equal info keeps the current banner and does not restart its timer; a
                // different one updates the title and gives it a fresh five seconds.
                if (chatInfo.equals(mChatTipView.getChatInfo())) {
                    // 内容信息一致，不用更新
                } else {
                    mChatTipView.updateContent(chatInfo);
                    startTimeTask();
                }
            } else {
                // The application context is passed so the banner's window does not depend on any
                // single activity.
                mChatTipView = new ChatTipView(getApplication(), chatInfo);
                mChatTipView.setViewDismissHandler(this);
                mChatTipView.show();
                startTimeTask();

            }
        }
    }

    /**
     * 取消通知
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ChatManager.NOTIFY_ID);
    }

    @Override
    public void onViewDismiss() {
        // 移除页面
        mChatTipView = null;
        stopTimeTask();
    }

    class ChatClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            performClipboardCheck();
        }
    }

    private void startTimeTask() {
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so every start cancels the
            // old one and creates a new Timer.
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new MyTimerTask(), DEFAULT_HOME_LOAD_TIME);
        Logger.d("ListenClipboardService","startTimeTask mTimer.schedule");
    }


    private void stopTimeTask(){
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Cancelling ends the timer thread; the later onViewDismiss callback cancels it
                // again, which has no further effect.
                mTimer.cancel();
                if (mChatTipView != null) {
                    Intent intent = new Intent("com.eltevel.android.service.chat.notification.action");
                    intent.putExtra("chat_info",mChatTipView.getChatInfo());
                    sendBroadcast(intent);
                    // This triggers onViewDismiss, which clears mChatTipView so the next matching
                    // clip creates a new banner.
                    mChatTipView.removePoppedViewAndClear();
                }
            } catch (Exception e) {
            }
        }
    }
}
