/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.LibContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.CommandService;
import io.rong.push.PushConst;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI kit's entry: connects through the client, keeps the open conversation's messages for its
 * view, and counts the messages that arrive while it is not shown.
 */
public class RongIM {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM INSTANCE = new RongIM();

    private final List<Message> messages = new ArrayList<Message>();
    private final List<Runnable> observers = new ArrayList<Runnable>();
    private RongIMClient.OnReceiveMessageListener receiveListener;
    private ConversationBehaviorListener behaviorListener;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private int unread;
    private boolean conversationShown;
    private String conversationTarget;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    /**
     * Starts the IM library: its context, its message types, and its push part, which the command
     * service sets up when it is bound.
     */
    public static void init(Context context) {
        RongContext.init(context);
        LibContext.init(context);
        context.bindService(new Intent(context, CommandService.class).setAction(PushConst.PushAction.ACTION_PUSH_COMMAND),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                    }

                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        RongIMClient.registerMessageType(TextMessage.class);
        RongIMClient.registerMessageType(InformationNotificationMessage.class);
        RongIMClient.getInstance().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            public boolean onReceived(Message message, int left) {
                return INSTANCE.received(message, left);
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setSecondaryInputProvider(InputProvider.MainInputProvider provider) {
        RongContext.getInstance().setSecondaryInputProvider(provider);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        INSTANCE.behaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        RongContext.getInstance().getEventBus().post(userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    /** Opens a chat room's conversation: its messages start empty and nothing is unread. */
    public synchronized void startConversation(String targetId) {
        if (!targetId.equals(conversationTarget)) {
            messages.clear();
        }
        conversationTarget = targetId;
        conversationShown = true;
        unread = 0;
        notifyConversationChanged();
    }

    public synchronized void setConversationShown(boolean shown) {
        conversationShown = shown;
        if (shown) {
            unread = 0;
        }
    }

    public synchronized List<Message> getConversationMessages() {
        return new ArrayList<Message>(messages);
    }

    public synchronized void addConversationObserver(Runnable observer) {
        observers.add(observer);
    }

    public synchronized void removeConversationObserver(Runnable observer) {
        observers.remove(observer);
    }

    /** Sends a text to the open conversation. */
    public void sendText(String text) {
        if (conversationTarget == null || text == null || text.trim().length() == 0) {
            return;
        }
        Message message = Message.obtain(conversationTarget, Conversation.ConversationType.CHATROOM, TextMessage.obtain(text));
        RongIMClient.getInstance().sendMessage(message, null, null, null, null);
    }

    /**
     * A message sent through the client: it carries the user's info when that is to be attached,
     * and shows in the open conversation when it is that room's.
     */
    public void sent(Message message) {
        if (messageAttachedUserInfo && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        synchronized (this) {
            if (message.getTargetId().equals(conversationTarget)) {
                messages.add(message);
            }
        }
        notifyConversationChanged();
    }

    public void notifyConversationChanged() {
        List<Runnable> copy;
        synchronized (this) {
            copy = new ArrayList<Runnable>(observers);
        }
        for (Runnable observer : copy) {
            observer.run();
        }
    }

    private boolean received(Message message, int left) {
        boolean counted;
        synchronized (this) {
            if (message.getTargetId().equals(conversationTarget)) {
                messages.add(message);
            }
            counted = !conversationShown;
            if (counted) {
                unread++;
            }
        }
        notifyConversationChanged();
        if (counted && unreadListener != null) {
            unreadListener.onMessageIncreased(unread);
        }
        return receiveListener != null && receiveListener.onReceived(message, left);
    }
}
