/*
 * Runs the watch-and-chat invite flow. It reads the clipboard for invite text and shows an
 * InviteChatDialog for a new invite. It also posts a notification for invites that arrive by
 * broadcast, and shows, hides and moves a floating chat icon. One lazily built instance holds the
 * dialog, the float view and the last invite shown as an icon. Static flags record whether the
 * icon should be up, is on screen, and sits at the home position. The share_word preference keeps
 * the app's own shared invite, and a clipboard invite with the same room and video is never
 * offered back.
 */
package com.eltevel.service.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.push.EmptyActivity;
import com.eltevel.push.PushMsg;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomePageActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;
import com.youku.widget.InviteChatDialog;

public class ChatManager {

    private static final String                    TAG                        =
                                                                                  "ChatManager";

    /**
     * Created on the first getInstance call without any lock.
     */
    private static ChatManager                     mChatManager               = null;

    private ChatIconFloatView                      mChatIconFloatView;

    private InviteChatDialog                       mInviteChatDialog;

    public static final String                     CHAT_CLOSE_ALL_VIEW        =
                                                                                  "chat_close_all_view";

    public static final String                     CHAT_TIP_VIEW_ERROR_EXTRA  =
                                                                                  "chat_tip_view_error_extra";

    /**
     * Every chat notification uses this one id, so a new invite replaces the previous notification
     * and cancelNotification removes whichever is showing.
     */
    public static int                              NOTIFY_ID                  = 6999;

    public static final String                     CHAT_NOTIFICATION_ACTION   =
                                                                                  "com.eltevel.android.service.chat.notification.action";

    /** Signature level, declared in the manifest: held by the app's own senders alone. */
    private static final String                    CHAT_PERMISSION            =
                                                                                  "com.eltevel.android.permission.CHAT";

    public static final String                     CHAT_INFO_EXTRA            =
                                                                                  "chat_info";

    /**
     * The jump of a tapped invite (ChatDialogInfo#getSysoendInvideDialogJumpType): with the invite
     * under CHAT_INFO_EXTRA, it opens the invite's room, as a tap on the chat notification does.
     */
    public static final String                     CHAT_JUMP_ACTION           =
                                                                                  "com.eltevel.android.service.chat.jump.action";

    /**
     * 正在显示聊天图标
     */
    public static boolean                          showChatIcon               = false;

    /**
     * 是否正在显示小头像
     */
    public static boolean                          isNowShow                  = false;

    /**
     * 图标是在首页位置吗
     */
    public static boolean                          viewIsHomeLocation         = false;

    private boolean                                isHengPlay                 =
                                                                                  false;

    /**
     * The last invite passed to showChatIcon(ChatDialogInfo), which showChatIcon() and
     * smallscreenShowChatIcon() redisplay. It is only ever set to a non-null value.
     */
    private ChatDialogInfo                         chatIconChatInfo;

    /**
     * The last keyboard height sent to the float view, 0 while the keyboard is hidden;
     * setKeyBoardLocation skips a value equal to it.
     */
    public int                                     mHeight                    = 0;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        if (mChatManager == null) {
            mChatManager = new ChatManager();
        }

        return mChatManager;
    }

    /**
     * Every call creates and registers a new ChatBroadcastReceiver on the given context. The plain
     * getInstance() registers none.
     */
    public static ChatManager getInstance(Context context) {
        getInstance().registerBroadcastReceiver(context);
        return mChatManager;
    }

    /**
     * Chat is on only when the switches are loaded and watch_and_chat equals 1; switches that are
     * missing count as off.
     */
    public boolean isOpenChatWatch() {
        if (Youku.ALL_SWITCHES != null && Youku.ALL_SWITCHES.switches != null
            && Youku.ALL_SWITCHES.switches.watch_and_chat == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void registerBroadcastReceiver(Context context) {
        if (context != null) {
            ChatBroadcastReceiver chatBroadcastReceiver = new ChatBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CHAT_NOTIFICATION_ACTION);
            intentFilter.addAction(CHAT_JUMP_ACTION);
            // Only the app's own broadcasts reach it: not exported, or before that flag, only
            // senders holding the app's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(chatBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(chatBroadcastReceiver, intentFilter, CHAT_PERMISSION, null);
            }
        }
    }

    // 关闭所有的
    public void closeAllView() {
        // Closes the invite dialog, asks ListenClipboardService to close its views through the
        // CHAT_CLOSE_ALL_VIEW extra, and cancels the notification, in that order. It leaves the
        // static icon flags unchanged.
        if (mInviteChatDialog != null) {
            mInviteChatDialog.dismiss();
        }

        Intent intent = new Intent();
        intent.setClass(Youku.context, ListenClipboardService.class);
        intent.putExtra(CHAT_CLOSE_ALL_VIEW, true);
        Youku.context.startService(intent);

        cancelNotification();
    }

    public void dismissChatIcon(boolean isRealClose) {
        // A temporary hide (false) keeps showChatIcon set, so the icon can come back later. A real
        // close also clears showChatIcon and viewIsHomeLocation.
        isNowShow = false;
        if (isRealClose) {
            showChatIcon = false;
            viewIsHomeLocation = false;
        }

        if (mChatIconFloatView != null) {
            mChatIconFloatView.removeView();
        }

    }

    public void dismissChatDiaLog() {
        if (mInviteChatDialog != null) {
            mInviteChatDialog.dismiss();
        }
    }

    public void checkClipShowDialog(final Context context) {

        // Does nothing without a context or when watch-and-chat is switched off.
        if (context == null || !isOpenChatWatch()) {
            return;
        }

        try {
            final ChatDialogInfo chatDialogInfo = checkClipData(context);

            if (chatDialogInfo != null) {
                // The dialog is reused only for the same context. For a different context, the old
                // dialog is dismissed and a new one is built.
                if (mInviteChatDialog != null &&
                    mInviteChatDialog.mContext.equals(context)) {
                    mInviteChatDialog.setChatInfo(chatDialogInfo);
                } else {
                    if (mInviteChatDialog != null) {
                        dismissChatDiaLog();
                    }
                    mInviteChatDialog =
                        new InviteChatDialog(context, chatDialogInfo, com.eltevel.android.chat.ChatManager.getInstance()
                            .isAlreadyJoinedChatRoom());
                }

                // The left button declines and the right button joins; both go through
                // dialogButtonClick, which closes everything afterwards.
                mInviteChatDialog.setLeftButOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogButtonClick(context, chatDialogInfo, false);
                    }
                });
                mInviteChatDialog.setRightButOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogButtonClick(context, chatDialogInfo, true);
                    }
                });
                mInviteChatDialog.show();

                // The float icon is hidden while the dialog is up without clearing showChatIcon,
                // so dialogButtonClick can bring it back.
                dismissChatIcon(false);
            }
        } catch (Exception e) {
        }
    }

    private void dialogButtonClick(Context context, ChatDialogInfo chatDialogInfo,
                                   boolean isJoinChat) {
        try {
            if (context != null) {
                // A matching invite is cleared from the clipboard whichever button was pressed, so
                // the next clipboard check does not show it again.
                String result =
                    Util.getClipData(context);
                if (!TextUtils.isEmpty(result)
                    && ChatDialogInfo.matchRegex(result)) {
                    Util.clearClipData(context);
                }

                // Joining first puts the other ChatManager into conversation state, then opens the
                // room's detail page and logs the t1.chat_join.Popup event.
                if (isJoinChat) {
                    com.eltevel.android.chat.ChatManager.getInstance().setState(
                        com.eltevel.android.chat.ChatManager.State.STATE_CONVERSATION);
                    chatDialogInfo.goDetailActivity(context);

                    Util.unionOnEvent("t1.chat_join.Popup", null);
                }
            }

        } catch (Exception e) {
        } finally {
            // This runs even after an error. Once everything is closed, the icon comes back if it
            // was only hidden. When context is HomePageActivity (compared by simple class name),
            // the icon's location is also refreshed through setViewLocation(false, true).
            closeAllView();
            if (showChatIcon) {
                showChatIcon(context.getClass().getSimpleName()
                    .equals(HomePageActivity.class.getSimpleName()));
            }
        }
    }

    private void showNotification(Notification notification) {
        NotificationManager notificationManager =
            (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void cancelNotification() {
        NotificationManager notificationManager =
            (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * Builds a silent (defaults 0), auto-cancelling notification. Its tap opens EmptyActivity with
     * the invite under CHAT_INFO_EXTRA and a PushMsg of TYPE_CHAT with action "CHAT", the same
     * extras StartActivityService's chat branch reads.
     */
    public Notification getNotification(ChatDialogInfo chatDialogInfo) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Youku.context);
        builder.setSmallIcon(R.drawable.tudou_notification_icon);
        builder.setTicker(chatDialogInfo.getSysoendInvideDialogTitle());
        builder.setContentTitle(chatDialogInfo.getSysoendInvideDialogTitle());
        builder.setContentText("邀请你边看边聊");
        builder.setAutoCancel(true);
        builder.setDefaults(0);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(CHAT_INFO_EXTRA, chatDialogInfo);
        PushMsg msg = new PushMsg();
        msg.type = PushMsg.TYPE_CHAT;
        intent.putExtra("action", "CHAT");
        intent.putExtra("PushMsg", msg);
        intent.setClass(Youku.context, EmptyActivity.class);
        PendingIntent pendingIntent =
            PendingIntent.getActivity(Youku.context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.getNotification();
        // After building, the builder's small icon is replaced with small_logo.
        notification.icon = R.drawable.small_logo;

        return notification;
    }

    public class ChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The close runs first. For example, StartActivityService's broadcast carries only
            // this extra, so it closes the views and posts nothing.
            boolean result = intent.getBooleanExtra(CHAT_CLOSE_ALL_VIEW, false);
            if (result) {
                closeAllView();
            }
            // An invite under CHAT_INFO_EXTRA is posted as the chat notification.
            ChatDialogInfo chatDialogInfo = (ChatDialogInfo) intent.getSerializableExtra(CHAT_INFO_EXTRA);
            // A tapped invite's jump opens its room instead, as the notification's tap does.
            if (chatDialogInfo != null && CHAT_JUMP_ACTION.equals(intent.getAction())) {
                com.eltevel.android.chat.ChatManager.getInstance().setState(
                    com.eltevel.android.chat.ChatManager.State.STATE_CONVERSATION);
                chatDialogInfo.goDetailActivity(context);
                return;
            }
            if (chatDialogInfo != null) {
                showNotification(getNotification(chatDialogInfo));
            }
        }

    }

    /**
     * Returns null when the clipboard holds no usable invite, including when reading or parsing it
     * throws.
     */
    public ChatDialogInfo checkClipData(Context context) {
        ChatDialogInfo chatDialogInfo = null;
        try {
            String result = Util.getClipData(context);
            String shareWord = Youku.getChatPreferences("share_word", "");

            chatDialogInfo = checkClipData(result, shareWord);
        } catch (Exception e) {
        }

        return chatDialogInfo;
    }

    /**
     * Returns the parsed invite unless it equals the stored share word in both roomId and videoId.
     * For example, the app's own shared text copied back gives null, while an invite for another
     * room is returned. Any exception also gives null.
     */
    public ChatDialogInfo checkClipData(String result, String shareWord) {
        try {
            if (!TextUtils.isEmpty(result)
                && ChatDialogInfo.matchRegex(result)) {
                ChatDialogInfo chatDialogInfo = ChatDialogInfo.formatChatData(result);
                if (chatDialogInfo != null) {
                    if (!TextUtils.isEmpty(shareWord)) {
                        ChatDialogInfo tempChatDialogInfo = ChatDialogInfo.formatChatData(shareWord);
                        if (tempChatDialogInfo != null) {
                            if (chatDialogInfo.roomId.equals(tempChatDialogInfo.roomId)
                                && chatDialogInfo.videoId.equals(tempChatDialogInfo.videoId)) {
                                return null;
                            }
                        }
                    }
                    return chatDialogInfo;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 把剪贴板上的内容存在本地
     * 
     * @param context
     */
    public void savePreference(Context context, String result) {
        // If the clipboard still holds exactly the old share word, it is cleared before result
        // replaces it. Once share_word changes, checkClipData would no longer filter that old text
        // and would offer it as an invite.
        try {
            String clipboard = Util.getClipData(context);
            String shareWord = Youku.getChatPreferences("share_word", "");

            if (!TextUtils.isEmpty(clipboard) && !TextUtils.isEmpty(shareWord)
                && ChatDialogInfo.matchRegex(clipboard) &&
                clipboard.equals(shareWord)) {
                Util.clearClipData(context);
            }

            Youku.savaChatPreferences("share_word", result);
        } catch (Exception e) {
        }
    }

    public void setSoftKeyBoardListener(Activity context) {
        // Showing the keyboard moves the icon by its height. Hiding it always passes 0, whatever
        // height is reported.
        SoftKeyBoardListener.setListener(context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                ChatManager.getInstance().setKeyBoardLocation(height);
            }

            @Override
            public void keyBoardHide(int height) {
                ChatManager.getInstance().setKeyBoardLocation(0);
            }
        });
    }

    public void removeSoftKeyBoardListener() {
        SoftKeyBoardListener.removeListener();
    }

    /**
     * 更新显示
     */
    public void setViewLocation(boolean isHome, boolean isOutFullScreen) {
        // Leaving full screen always updates the location. Otherwise the icon moves only when
        // isHome differs from viewIsHomeLocation, which is then updated. For example, false then
        // isHome true moves it, while true then true does nothing.
        if (mChatIconFloatView != null && isOutFullScreen) {
            mChatIconFloatView.updataViewLocation(isOutFullScreen);
        } else if (mChatIconFloatView != null
            && ((viewIsHomeLocation && !isHome) || (!viewIsHomeLocation && isHome))) {
            viewIsHomeLocation = isHome;
            mChatIconFloatView.updataViewLocation(isHome);
        }
    }

    /** 设置详情页 */
    public void setDetailActivity(DetailActivity activity) {
        if (ChatManager.showChatIcon && mChatIconFloatView != null) {
            mChatIconFloatView.setDetailActivity(activity);
        }
    }

    public void showChatIcon() {
        if (ChatManager.showChatIcon && chatIconChatInfo != null) {
            Logger.d(TAG, "showChatIcon()");
            showChatIcon(chatIconChatInfo);
        }
    }

    /**
     * Behaves like showChatIcon(); in addition, when leaving full screen it calls
     * setViewLocation(false, true), which always updates the float view.
     */
    public void showChatIcon(boolean isOutFullScreen) {
        if (ChatManager.showChatIcon && chatIconChatInfo != null) {
            Logger.d(TAG, "showChatIcon()");
            showChatIcon(chatIconChatInfo);
            if (isOutFullScreen) {
                setViewLocation(false, true);
            }
        }
    }

    /** 全屏时隐藏聊天图标 */
    public void fullscreenDismissChatIcon() {
        if (ChatManager.showChatIcon && ChatManager.isNowShow) {
            dismissChatIcon(false);
        }
    }
    
    /** 小屏播放时显示聊天图标 */
    public void smallscreenShowChatIcon() {
        // Shows the icon again only if it should be up, is not on screen, and an invite is
        // remembered.
        if (ChatManager.showChatIcon && !ChatManager.isNowShow && chatIconChatInfo != null) {
            showChatIcon(chatIconChatInfo);
        }
    }

    /** 显示聊天图标 */
    public void showChatIcon(ChatDialogInfo chatDialogInfo) {
        if (chatDialogInfo != null) {
            // The invite is kept for later redisplay. The float view is created on first use with
            // Youku.context and updated after that. Both flags are then set, so
            // dismissChatIcon(false) can later hide it and it can be restored.
            chatIconChatInfo = chatDialogInfo;
            if (mChatIconFloatView == null) {
                mChatIconFloatView = new ChatIconFloatView(Youku.context, chatDialogInfo);
            } else {
                mChatIconFloatView.updataChatInfo(chatDialogInfo);
            }
            mChatIconFloatView.show();
            ChatManager.showChatIcon = true;
            ChatManager.isNowShow = true;

        }
    }

    public void setKeyBoardLocation(int keyBoardHeight) {

        // Only a changed height reaches the view. For example, 600 twice updates once, and 0 after
        // 600 updates again.
        if (mHeight != keyBoardHeight && mChatIconFloatView != null) {
            mHeight = keyBoardHeight;
            mChatIconFloatView.updataViewLocation(keyBoardHeight);
        }
    }

    public void setVideoPoint(String videoId, int ppcurrentPosition) {
        // Playback positions are forwarded only while the icon should be shown.
        if (ChatManager.showChatIcon && mChatIconFloatView != null) {
            mChatIconFloatView.setVideoPoint(videoId, ppcurrentPosition);
        }
    }

    public void showChatIconRedDot() {
        if (mChatIconFloatView != null)
            mChatIconFloatView.showRedDot();
    }

    public void goneChatIconRedDot() {
        if (mChatIconFloatView != null)
            mChatIconFloatView.goneRedDot();
    }

}
