/*
 * Singleton that runs a chat-room feature on the RongIM SDK. It fetches a random display name and
 * avatar, gets and caches a connection token, connects, and joins or creates rooms. Outgoing text
 * goes through a server filter check, and results are reported to one weakly held CallBacks
 * listener. init() registers message types and listeners and starts the name fetch;
 * getTokenAndConnect() must connect before room calls can work. Room number, joined and unread
 * flags and user identity are fields shared by the async callbacks, and the chat state and user id
 * are also kept in small files under /sdcard/chat/.
 */
package com.eltevel.android.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.tudou.TudouInfoNotificationMsgItemProvider;
import io.rong.imkit.tudou.YTContentMessage;
import io.rong.imkit.tudou.YTContentMessageItemProvider;
import io.rong.imkit.tudou.YTMessageInputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class ChatManager {
    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * Upper bound on how many times onTokenIncorrect clears the cached token and fetches a fresh
     * one before reporting failure. mTokenRetryCount counts toward it and is reset to 0 on connect
     * success or after giving up.
     */
    private static final int CONNECT_RETRY_COUNT = 3;
    private int mTokenRetryCount;
    /**
     * Set true only by joinChatRoom's success path or by setIsJoinedChatRoom; quitChatRoom does
     * nothing while it is false.
     */
    private boolean isAlreadyJoinedChatRoom;
    private String mUserName = "";
    private String mUserId;
    private String mUserImg = "";
    /**
     * Current room id. It is the target of every outgoing chat-room message and is used by
     * quitChatRoom and getChatRoomInfo. setRoomId, generateChatRoomNumber, joinChatRoom(String)
     * and quitChatRoom(String) overwrite it, and clean() empties it.
     */
    private String mChatRoomNumber = "";
    private boolean hasUnreadMessage;
    private static ChatManager sInstance;
    /**
     * When true, unread notifications reach the listener even while the room is in the foreground;
     * see setOnReceiveUnreadMessageListener.
     */
    private boolean isReceiveMessage;
    private boolean isNoRightVideo;
    /**
     * In-memory copy of the persisted state. getState() re-reads the file on each call and keeps
     * this value when parsing fails.
     */
    private ChatManager.State mState;
    private boolean isRealConnect;
    /**
     * Preference key for the SDK token. An empty value means a new token must be requested, and
     * onTokenIncorrect writes an empty value to force that.
     */
    private static final String PREFERENCE_KEY_RONGYUN_TOKEN = "rongyun_token";
    private boolean isChatRoomForground;
    /**
     * Weak, so this long-lived singleton does not keep the listener reachable. Each path that
     * notifies it checks both the reference and its referent for null and drops the event if
     * either is gone. Sending from the send button and the retrace click is also skipped when no
     * listener is registered.
     */
    private WeakReference<ChatManager.CallBacks> mWeakRefCallBacks;
    /**
     * Parsed name and avatar catalogue from the server. It is set to null after a JSON failure.
     */
    private ChatNameAndIconBean mChatNameAndIconBean;

    private ChatManager() {
    }

    /**
     * Creates the single instance on first call without locking; all state lives in this one
     * object shared by every caller.
     */
    public static ChatManager getInstance() {
        if(sInstance == null) {
            Log.d("ChatDebug", "new ChatManager();");
            sInstance = new ChatManager();
        }

        return sInstance;
    }

    public void setIsRealConnect(boolean value) {
        this.isRealConnect = value;
    }

    /**
     * Replaces any earlier listener, since only one is held at a time. The caller must keep it
     * strongly reachable or events stop once it is collected.
     */
    public void setCallBacks(ChatManager.CallBacks callBacks) {
        this.mWeakRefCallBacks = new WeakReference<>(callBacks);
    }

    public void setReceiveMessage(boolean receiveMessage) {
        this.isReceiveMessage = receiveMessage;
    }

    public void setRoomId(String roomId) {
        this.mChatRoomNumber = roomId;
    }

    public boolean hasUnreadMessage() {
        return this.hasUnreadMessage;
    }

    public void resetUnreadMessage() {
        this.hasUnreadMessage = false;
    }

    public void setUnreadMessage(boolean flag) {
        this.hasUnreadMessage = flag;
    }

    public void setOnPlayNoRightVideo(boolean value) {
        this.isNoRightVideo = value;
    }

    public boolean isNoRightVideo() {
        return this.isNoRightVideo;
    }

    public String getRoomId() {
        return this.mChatRoomNumber;
    }

    public String getUserImg() {
        return this.mUserImg;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Fetches the catalogue asynchronously with GET. Success parses it and picks a random name. A
     * network error sets the default name and avatar. Malformed JSON only nulls the bean and
     * leaves mUserName and mUserImg as they were, which is empty strings at first.
     */
    public void getChatNameAndIcon() {
        IHttpRequest url = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getChatNameAndIconUrl(), "GET", true);
        url.request(httpIntent, new HttpCallBack() {
            public void onError(HttpBean httpBean) {
                ChatManager.this.setDefaultNameAndIcon();
            }

            public void onSuccess(HttpBean httpBean) {
                JSONObject jObj = null;

                try {
                    // Parsed with org.json first, so invalid text surfaces as JSONException before
                    // fastjson maps it onto the bean.
                    jObj = new JSONObject(httpBean.getData());
                    ChatManager.this.mChatNameAndIconBean = JSON.parseObject(jObj.toString(), ChatNameAndIconBean.class);
                    ChatManager.this.generateNameAndIcon();
                } catch (JSONException e) {
                    ChatManager.this.mChatNameAndIconBean = null;
                }

            }

            public void onParsered(BaseOpenApiBean openApiBean) {
            }
        });
    }

    /**
     * Builds the name from one random adjective followed by one random portrait name, and takes
     * that portrait's image as the avatar. Example: adjectives [a, b] and portraits [(n1, u1),
     * (n2, u2)]. If nextInt(2) returns 1 and then 0, the name is "b" + "n1" = "bn1" and the image
     * is u1. A null or empty list is skipped, so the name can be only one part or empty.
     */
    public void generateNameAndIcon() {
        Log.d("ChatDebug", "generateNameAndIcon();");

        try {
            // Cleared first so that repeated calls replace the previous name instead of appending
            // to it.
            this.mUserName = "";
            this.mUserImg = "";
            ArrayList portraits = this.mChatNameAndIconBean.result.portraits;
            ArrayList adjactive = this.mChatNameAndIconBean.result.adjactive;
            Random random = new Random();
            String temp;
            if(adjactive != null && adjactive.size() > 0) {
                temp = (String)adjactive.get(random.nextInt(adjactive.size()));
                this.mUserName = this.mUserName + temp;
            }

            if(portraits != null && portraits.size() > 0) {
                ChatNameAndIconBean.Portrait portrait = (ChatNameAndIconBean.Portrait)portraits.get(random.nextInt(portraits.size()));
                this.mUserName = this.mUserName + portrait.name;
                this.mUserImg = portrait.portrait;
            }
        } catch (Exception e) {
            // Any failure, such as a null bean or result or a list element of another type, falls
            // back to the default name and avatar.
            Log.d("ChatDebug", "generateNameAndIcon(): catch exception " + e.toString());
            this.setDefaultNameAndIcon();
        }

    }

    /**
     * Fixed fallback identity, used when the catalogue request fails or the generated values
     * cannot be built.
     */
    private void setDefaultNameAndIcon() {
        this.mUserName = "\u5c0f\u571f\u8c46";
        this.mUserImg = "http://img.example/default_avatar.png";
    }

    public boolean isAlreadyJoinedChatRoom() {
        return this.isAlreadyJoinedChatRoom;
    }

    /**
     * Any exception in the chained SDK lookup, such as a null client, is reported as DISCONNECTED
     * instead of propagating.
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectStatus() {
        try {
            return RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
    }

    /**
     * Reloads the state from the chat_state file as an ordinal into State.values(). read() yields
     * "0" when the file is missing, so a first run reads STATE_CREATE. Text that is not an
     * integer, or an ordinal outside 0..3, is caught, and the last in-memory mState is returned
     * (null if it was never set).
     */
    public ChatManager.State getState() {
        try {
            String content = this.read("chat_state");
            int state = Integer.parseInt(content);
            this.mState = ChatManager.State.values()[state];
            Log.d("ChatDebug", "ChatManager getState(): mState = " + this.mState);
        } catch (Exception e) {
            Log.d("ChatDebug", "getState():catch exception " + e.toString());
        }

        return this.mState;
    }

    /**
     * Stores the ordinal as decimal text. For example, STATE_INVITE is written as "2", and
     * getState maps it back through values()[2]. Reordering the enum would therefore change the
     * meaning of files already on disk.
     */
    public void setState(ChatManager.State state) {
        Log.d("ChatDebug", "ChatManager setState(): state = " + state);
        this.mState = state;
        this.writeFile(String.valueOf(state.ordinal()), "chat_state");
    }

    // Reads the file one byte at a time; returns "0" if it cannot be read.
    private String read(String fileName) {
        String s = "";

        try {
            String path = "/sdcard/chat/";
            File file = new File(path);
            file = new File(path + fileName);
            FileInputStream inStream = new FileInputStream(file);
            byte[] buffer = new byte[1];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            while(inStream.read(buffer) != -1) {
                outputStream.write(buffer, 0, buffer.length);
            }

            inStream.close();
            outputStream.close();
            // Bytes are collected first and decoded once as UTF-8, so characters are decoded whole
            // even though they arrive one byte at a time.
            s = new String(outputStream.toByteArray(), "UTF-8");
            Log.d("ChatDebug", "read(): content = " + s);
        } catch (Exception e) {
            e.printStackTrace();
            s = "0";
        }

        return s;
    }

    /**
     * Creates /sdcard/chat/ with a single mkdir and the file if either is missing, then overwrites
     * the file with the UTF-8 bytes of s. Failures are only logged, so callers cannot tell whether
     * the value was saved.
     */
    private void writeFile(String s, String fileName) {
        Log.d("ChatDebug", "writeFile(): s = " + s);

        try {
            String path = "/sdcard/chat/";
            File dir = new File(path);
            File file = new File(path + fileName);
            if(!dir.exists()) {
                Log.d("TestFile", "Create the path:" + "/sdcard/chat/");
                dir.mkdir();
            }

            if(!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }

            Log.d("ChatDebug", "file = " + file.getAbsolutePath());
            // Opened without append mode, so the file is truncated and holds only the latest
            // value.
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = s.getBytes("UTF-8");
            Log.d("ChatDebug", "buf length = " + buf.length);
            out.write(buf);
            out.close();
        } catch (Exception e) {
            Log.d("ChatDebug", "File write error.");
        }

    }

    /**
     * Same as the three-argument form with isCreateRoom false.
     */
    public void getTokenAndConnect(Context context, boolean isRealConnect) {
        this.getTokenAndConnect(context, isRealConnect, false);
    }

    // Connects with the cached token, or requests a new token first when none is stored.
    public void getTokenAndConnect(final Context context, final boolean isRealConnect, final boolean isCreateRoom) {
        // The watch-and-chat switch gates the whole flow. When the switches are not loaded or the
        // flag is off, nothing happens and no callback fires.
        boolean enable = false;
        if(Youku.ALL_SWITCHES != null) {
            enable = Youku.ALL_SWITCHES.getWatchAndChat();
        }

        if(enable) {
            String token = Youku.getPreference(PREFERENCE_KEY_RONGYUN_TOKEN, "");
            if(!TextUtils.isEmpty(token)) {
                Log.d("ChatDebug", "token is already exist, so connect.");
                this.connect(context, token, isRealConnect, isCreateRoom);
            } else {
                IHttpRequest http = YoukuService.getService(IHttpRequest.class, true);
                String url = TudouURLContainer.getChatTokenUrl();
                Log.d("ChatDebug", "getTokenAndConnect(): url = " + url);
                // The token request carries whatever mUserName and mUserImg hold at this moment;
                // both are empty strings until the catalogue request has finished.
                String postString = TudouURLContainer.getChatTokenParam(context, this.mUserName, this.mUserImg);
                Log.d("ChatDebug", "getTokenAndConnect(): postString = " + postString);
                HttpIntent httpIntent = new HttpIntent(url, "POST", false, postString);
                http.request(httpIntent, new HttpCallBack() {
                    public void onError(HttpBean httpBean) {
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            ChatManager.this.mWeakRefCallBacks.get().onConnectFailed(isRealConnect);
                        }
                    }

                    // When a result is present, the uid is kept in memory and in the chat_user_id
                    // file, which refreshUserNameAndIcon reads after a restart. The token is
                    // cached before connecting. A missing result or malformed JSON ends the flow
                    // without notifying the listener.
                    public void onSuccess(HttpBean httpBean) {
                        JSONObject jObj = null;

                        try {
                            jObj = new JSONObject(httpBean.getData());
                            ChatBean chatBean = JSON.parseObject(jObj.toString(), ChatBean.class);
                            ChatBean.Result result = chatBean.getResult();
                            if(result != null) {
                                ChatManager.this.mUserId = result.getUid();
                                ChatManager.this.writeFile(ChatManager.this.mUserId, "chat_user_id");
                                String token = result.getToken();
                                Log.d("ChatDebug", "ChatManager GET TOKEN mUserId: " + ChatManager.this.mUserId);
                                Youku.savePreference(ChatManager.PREFERENCE_KEY_RONGYUN_TOKEN, token);
                                ChatManager.this.connect(context, token, isRealConnect, isCreateRoom);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    public void onParsered(BaseOpenApiBean openApiBean) {
                    }
                });
            }
        }
    }

    /**
     * Connects only when running in the main process, found by comparing the package name with the
     * current process name; in any other process the call does nothing. isRealConnect is handed
     * through to the listener events. isCreateRoom is used here only to pass on to token retries.
     */
    public void connect(final Context context, String token, final boolean isRealConnect, final boolean isCreateRoom) {
        try {
            Log.d("ChatDebug", "connect()");
            boolean isMainProcess = context.getApplicationInfo().packageName.equals(Youku.getCurProcessName(context.getApplicationContext()));
            if(isMainProcess) {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    // A rejected token is cleared from preferences and a new one requested. Trace:
                    // retries happen while the count is 0, 1 and 2, each incrementing it. On the
                    // fourth rejection the count is 3, so it resets to 0 and reports
                    // onConnectFailed. If the switch is off or the switches are not loaded, it
                    // fails at once.
                    public void onTokenIncorrect() {
                        Log.d("ChatDebug", "--Chat-----Token------onTokenIncorrect");
                        if(Youku.ALL_SWITCHES != null) {
                            boolean enable = Youku.ALL_SWITCHES.getWatchAndChat();
                            if(enable && ChatManager.this.mTokenRetryCount < ChatManager.CONNECT_RETRY_COUNT) {
                                ChatManager.this.mTokenRetryCount++;
                                Youku.savePreference(ChatManager.PREFERENCE_KEY_RONGYUN_TOKEN, "");
                                ChatManager.this.getTokenAndConnect(context, isRealConnect, isCreateRoom);
                                return;
                            }
                        }

                        ChatManager.this.mTokenRetryCount = 0;
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            ChatManager.this.mWeakRefCallBacks.get().onConnectFailed(isRealConnect);
                        }
                    }

                    // Resets the retry budget and sets the SDK's current user from the generated
                    // name and avatar before the listener is told.
                    public void onSuccess(String userId) {
                        Log.d("ChatDebug", "--Chat-----------onSuccess:" + userId + "  isRealConnect " + isRealConnect);
                        ChatManager.this.mTokenRetryCount = 0;
                        ChatManager.this.refreshUserNameAndIcon(context);
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            ChatManager.this.mWeakRefCallBacks.get().onConnectSuccess(userId, isRealConnect);
                        }

                    }

                    // Other connection errors are reported directly, with no retry and without
                    // resetting mTokenRetryCount.
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            ChatManager.this.mWeakRefCallBacks.get().onConnectFailed(isRealConnect);
                        }

                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Uses joinChatRoom, unlike joinExistChatRoom in joinChatRoom(String), with 30 as the message
     * count argument. Success does not set isAlreadyJoinedChatRoom, so quitChatRoom stays a no-op
     * until that flag is set by other means.
     */
    public void createChatRoom(final String roomId) {
        try {
            RongIM.getInstance().getRongIMClient().joinChatRoom(roomId, 30, new RongIMClient.OperationCallback() {
                public void onSuccess() {
                    if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.mWeakRefCallBacks.get().onCreateChatRoomSuccess(roomId + "");
                    }

                }

                public void onError(RongIMClient.ErrorCode errorCode) {
                    if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.mWeakRefCallBacks.get().onCreateChatRoomFailed(errorCode.getValue());
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public String generateChatRoomNumber() {
        // An 8-character random id from Util becomes the current room before it is returned.
        this.mChatRoomNumber = Util.generateRandomStringByLength(8);
        return this.mChatRoomNumber;
    }

    /**
     * Sends without waiting for a result: push content and push data are null, the result callback
     * ignores both outcomes, and exceptions are swallowed, so callers learn nothing about
     * delivery.
     */
    public void sendMessage(Message message) {
        try {
            if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient().sendMessage(message, (String)null, (String)null, (RongIMClient.SendMessageCallback)null, new RongIMClient.ResultCallback<Message>() {
                    public void onSuccess(Message message) {
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Replaces the send handling of the primary text input. Non-blank text goes to checkChatText
     * together with a placeholder message, and the real text is sent only after the filter
     * answers. Whitespace-only text triggers onSendBlankMessage instead. If the primary provider
     * is not a TextInputProvider, the cast fails, the exception is swallowed and no handler is
     * set.
     */
    public void setOnSendButtonClickListener() {
        try {
            ((TextInputProvider)RongContext.getInstance().getPrimaryInputProvider()).setOnSendButtonClickListener(new TextInputProvider.OnSendButtonClickListener() {
                public boolean onSendToggleClick(View v, String text) {
                    Log.d("ChatDebug", "onSendToggleClick(): v width() = " + v.getWidth());
                    if(!TextUtils.isEmpty(text.trim())) {
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            // This message is never sent from here; checkChatText only passes it
                            // to deleteMessage and ignores its content.
                            Message message = Message.obtain(ChatManager.this.mChatRoomNumber, Conversation.ConversationType.CHATROOM, TextMessage.obtain("我真的来发了"));
                            ChatManager.this.checkChatText(message, text);
                        } else {
                            Log.d("ChatDebug", "mWeakRefCallBacks is null.");
                        }
                    } else if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.mWeakRefCallBacks.get().onSendBlankMessage();
                    }

                    return true;
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Posts the text to the filter service and acts on its status. Status 0 deletes the given
     * message and sends the text as a new message. Status 2 only deletes it. Any other status does
     * nothing. A network error or unreadable reply deletes the message and sends the text
     * unfiltered. Unlike onError, the success path does not require a registered listener.
     */
    public void checkChatText(final Message message, final String text) {
        Log.d("ChatDebug", "checkChatText(): text = " + text);
        IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
        String realUrl = TudouURLContainer.getChatFilterUrl();
        HttpIntent httpIntent = new HttpIntent(realUrl, "POST", false, TudouURLContainer.getChatFilterParam(text));
        httpIntent.setRequestTag(text);
        request.request(httpIntent, new HttpCallBack() {
            public void onError(HttpBean httpBean) {
                if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                    Message message1 = Message.obtain(ChatManager.this.mChatRoomNumber, Conversation.ConversationType.CHATROOM, TextMessage.obtain(text));
                    ChatManager.this.deleteMessage(message);
                    ChatManager.this.sendMessage(message1);
                }

            }

            public void onSuccess(HttpBean httpBean) {
                try {
                    String data = httpBean.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject != null) {
                        int status = jsonObject.getInt("status");
                        if(status == 0) {
                            ChatManager.this.sendMessage(message, text);
                        }

                        if(status == 2) {
                            ChatManager.this.deleteMessage(message);
                        }
                    }
                } catch (Exception e) {
                    Message fallback = Message.obtain(ChatManager.this.mChatRoomNumber, Conversation.ConversationType.CHATROOM, TextMessage.obtain(text));
                    ChatManager.this.deleteMessage(message);
                    ChatManager.this.sendMessage(fallback);
                }

            }

            public void onParsered(BaseOpenApiBean openApiBean) {
            }
        });
    }

    /**
     * Deletes the given message, then sends the text as a fresh TextMessage. The target is
     * mChatRoomNumber at send time, not the room of the given message.
     */
    public void sendMessage(Message message, String text) {
        try {
            Log.d("ChatDebug", "real send message.");
            TextMessage textMessage = TextMessage.obtain(text);
            this.deleteMessage(message);
            Message message1 = Message.obtain(this.mChatRoomNumber, Conversation.ConversationType.CHATROOM, textMessage);
            this.sendMessage(message1);
        } catch (Exception e) {
        }

    }

    /**
     * Deletes the message by its id through the SDK. A null message is ignored, and results and
     * exceptions are dropped.
     */
    private void deleteMessage(Message message) {
        if(message != null) {
            try {
                RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                    public void onSuccess(Boolean aBoolean) {
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    /**
     * Starts the name fetch, then registers the custom message type, two templates, the secondary
     * input provider and four listeners. All steps share one try, so an exception at any step
     * skips every later registration and is only logged.
     */
    public void init() {
        try {
            this.getChatNameAndIcon();
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.registerMessageType(YTContentMessage.class);
            RongIM.registerMessageTemplate(new YTContentMessageItemProvider());
            RongIM.registerMessageTemplate(new TudouInfoNotificationMsgItemProvider());
            RongIM.setSecondaryInputProvider(new YTMessageInputProvider(RongContext.getInstance()));
            this.setOnReceiveUnreadMessageListener();
            this.setOnMessageClickListener();
            this.setOnSendButtonClickListener();
            this.setOnReceiveMessageListener();
        } catch (Exception e) {
            Log.d("ChatDebug", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Returns true for all five conversation events. Only a click on a RetraceMessage does work:
     * its text goes back through checkChatText when a listener is registered, and the clicked
     * message can then be deleted and its text resent.
     */
    private void setOnMessageClickListener() {
        try {
            RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
                public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                    return true;
                }

                public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                    return true;
                }

                public boolean onMessageClick(Context context, View view, Message message) {
                    Log.d("ChatDebug", "onMessageClick");
                    if(message.getContent() instanceof RetraceMessage && ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.checkChatText(message, ((RetraceMessage)message.getContent()).getContent());
                    }

                    return true;
                }

                public boolean onMessageLinkClick(Context context, String s) {
                    return true;
                }

                public boolean onMessageLongClick(Context context, View view, Message message) {
                    return true;
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Sets the SDK's current user to mUserId with the generated name and avatar. The id is
     * reloaded from chat_user_id when it is not in memory, for example after a restart with a
     * cached token. If that file is missing, read() returns "0", which becomes the id. A cache
     * entry with a blank name and empty portrait is stored first, then refreshUserInfoCache
     * replaces it with the real values.
     */
    public void refreshUserNameAndIcon(Context context) {
        try {
            Uri portraitUri = Uri.parse(this.mUserImg);
            if(this.mUserId == null) {
                this.mUserId = this.read("chat_user_id");
            }

            UserInfo anonymousUser = new UserInfo(this.mUserId, "", Uri.parse(""));
            RongContext.getInstance().getUserInfoCache().put(anonymousUser.getUserId(), anonymousUser);
            anonymousUser = new UserInfo(this.mUserId, this.mUserName, portraitUri);
            Log.d("ChatDebug", "mUserId = " + this.mUserId + "; mUserName = " + this.mUserName);
            RongIM.getInstance().refreshUserInfoCache(anonymousUser);
            RongIM.getInstance().setCurrentUserInfo(anonymousUser);
        } catch (Exception e) {
        }

    }

    /**
     * With a listener registered, each rise in chat-room unread count sets hasUnreadMessage. The
     * listener is notified unless the room is in the foreground and isReceiveMessage is false. So
     * background notifies, foreground with receiving notifies, and foreground without receiving
     * only sets the flag.
     */
    private void setOnReceiveUnreadMessageListener() {
        try {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                public void onMessageIncreased(int count) {
                    if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.hasUnreadMessage = true;
                        if((!ChatManager.this.isChatRoomForground || ChatManager.this.isReceiveMessage) && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            ChatManager.this.mWeakRefCallBacks.get().onUnReadMessage();
                        }
                    }

                }
            }, Conversation.ConversationType.CHATROOM);
        } catch (Exception e) {
        }

    }

    public void joinChatRoom() {
        // Rejoins whatever room number is current.
        this.joinChatRoom(this.mChatRoomNumber);
    }

    /**
     * Records roomId as current before the request, so it stays current even if joining fails.
     * Uses joinExistChatRoom with 10 as the message count argument. On success the joined flag is
     * set only when a listener is registered.
     */
    public void joinChatRoom(final String roomId) {
        try {
            this.mChatRoomNumber = roomId;
            Log.d("ChatDebug", "joinChatRoom(): roomId = " + roomId);
            RongIM.getInstance().getRongIMClient().joinExistChatRoom(roomId, 10, new RongIMClient.OperationCallback() {
                public void onSuccess() {
                    Log.d("ChatDebug", "joinChatRoom(): success");
                    if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.isAlreadyJoinedChatRoom = true;
                        ChatManager.this.mWeakRefCallBacks.get().onJoinChatRoomSuccess(roomId + "");
                    }

                }

                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("ChatDebug", "joinChatRoom(): error: " + errorCode + "  code:" + errorCode.getValue());
                    if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        ChatManager.this.mWeakRefCallBacks.get().onJoinChatRoomFailed(errorCode.getValue());
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void setOnReceiveMessageListener() {
        try {
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                // Refreshes room info for a text, information notification or custom content
                // message only when left is 0, the last message of a batch, so a burst of messages
                // triggers one query instead of one per message.
                public boolean onReceived(Message message, int left) {
                    Log.d("ChatDebug", "message type is " + message.getContent().getClass().getSimpleName());
                    Log.d("ChatDebug", "message left is " + left);
                    if((message.getContent() instanceof TextMessage || message.getContent() instanceof InformationNotificationMessage || message.getContent() instanceof YTContentMessage) && left == 0) {
                        ChatManager.this.getChatRoomInfo(true);
                    }

                    return true;
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Queries the current room with 30 as the member count argument, in ascending member order. If
     * a received message triggered the query and the total is 0, it quits even without a listener.
     * Otherwise, with a listener, a message trigger always reports the count. A manual trigger
     * reports the count when the total is nonzero and quits when it is zero. Errors are only
     * logged.
     */
    public void getChatRoomInfo(final boolean isReceivedInformationMessage) {
        try {
            Log.d("ChatDebug", "getChatRoomInfo(): isReceivedInformationMessage = " + isReceivedInformationMessage);
            RongIMClient.getInstance().getChatRoomInfo(this.getRoomId(), 30, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_ASC, new RongIMClient.ResultCallback<ChatRoomInfo>() {
                public void onSuccess(ChatRoomInfo chatRoomInfo) {
                    if(isReceivedInformationMessage && chatRoomInfo.getTotalMemberCount() == 0) {
                        Log.d("ChatDebug", "quitChatRoom(): reset after quit chatroom.");
                        ChatManager.this.quitChatRoom();
                    } else if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                        if(isReceivedInformationMessage) {
                            ChatManager.this.mWeakRefCallBacks.get().onPeopleCountChanged(ChatManager.this.getChatPeopleCount(chatRoomInfo));
                        } else if(chatRoomInfo.getTotalMemberCount() != 0) {
                            ChatManager.this.mWeakRefCallBacks.get().onPeopleCountChanged(ChatManager.this.getChatPeopleCount(chatRoomInfo));
                        } else {
                            ChatManager.this.quitChatRoom();
                        }
                    }

                }

                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("ChatDebug", "getChatRoomInfo error: " + errorCode);
                }
            });
        } catch (Exception e) {
            Log.d("ChatDebug", "getChatRoomInfo(): exception " + e.toString());
        }

    }

    /**
     * Counts the entries in the returned member list rather than using getTotalMemberCount, so the
     * result can be below the total when not every member is returned.
     */
    public int getChatPeopleCount(ChatRoomInfo chatRoomInfo) {
        return chatRoomInfo.getMemberInfo().size();
    }

    /**
     * Exceptions are swallowed; room flags, the room number and the cached token are left
     * unchanged.
     */
    public void disConnect() {
        try {
            RongIM.getInstance().disconnect();
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing unless the joined flag is set. Otherwise it sends a notification built from the
     * user name to the room, then asks to quit mChatRoomNumber. onQuitChatRoom fires only on
     * success with a listener registered. The joined flag and room number are not reset here;
     * clean() and setIsJoinedChatRoom(false) reset them.
     */
    public void quitChatRoom() {
        try {
            if(this.isAlreadyJoinedChatRoom) {
                Log.d("ChatDebug", "quitChatRoom();");
                InformationNotificationMessage notification = InformationNotificationMessage.obtain(this.getUserName() + "\u5df2\u79bb\u5f00\u623f\u95f4");
                Message message = Message.obtain(this.getRoomId(), Conversation.ConversationType.CHATROOM, notification);
                this.sendMessage(message);
                RongIM.getInstance().getRongIMClient().quitChatRoom(this.mChatRoomNumber, new RongIMClient.OperationCallback() {
                    public void onSuccess() {
                        if(ChatManager.this.mWeakRefCallBacks != null && ChatManager.this.mWeakRefCallBacks.get() != null) {
                            Log.d("ChatDebug", "quitChatRoom success.");
                            ChatManager.this.mWeakRefCallBacks.get().onQuitChatRoom();
                        }

                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.d("ChatDebug", "quitChatRoom failed.");
                    }
                });
            }
        } catch (Exception e) {
            Log.d("ChatDebug", "quitChatRoom(): exception" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the current room number even when the joined flag is false and nothing is quit.
     */
    public void quitChatRoom(String roomId) {
        this.mChatRoomNumber = roomId;
        this.quitChatRoom();
    }

    public void setIsJoinedChatRoom(boolean joined) {
        this.isAlreadyJoinedChatRoom = joined;
    }

    /** Forgets the room that was left: its number and its unread mark. */
    public void clean() {
        this.mChatRoomNumber = "";
        this.hasUnreadMessage = false;
    }

    /**
     * Read by the unread-count listener to hold back notifications while the room is visible.
     */
    public void setChatRoomForground(boolean chatRoomForground) {
        this.isChatRoomForground = chatRoomForground;
    }

    /**
     * Listener contract for this manager's async results. It is package-private, so only classes
     * in this package can implement it.
     */
    interface CallBacks {
        /**
         * count is the size of the returned member list, not the room's total member count.
         */
        void onPeopleCountChanged(int count);

        void onUnReadMessage();

        /**
         * isRealConnect echoes the flag given to getTokenAndConnect or connect, so the listener
         * can tell connection attempts apart.
         */
        void onConnectSuccess(String userId, boolean isRealConnect);

        void onConnectFailed(boolean isRealConnect);

        void onCreateChatRoomSuccess(String roomId);

        /**
         * errorCode is the int from RongIMClient.ErrorCode.getValue().
         */
        void onCreateChatRoomFailed(int errorCode);

        void onJoinChatRoomSuccess(String roomId);

        void onJoinChatRoomFailed(int errorCode);

        void onVideoMessageClick(MessageContent content);

        void onQuitChatRoom();

        void onSendBlankMessage();
    }

    /**
     * Persisted by ordinal in chat_state, so the order of constants defines the file format.
     * Ordinal 0, STATE_CREATE, is also what a missing file yields.
     */
    public enum State {
        STATE_CREATE,
        STATE_CREATE_RESULT,
        STATE_INVITE,
        STATE_CONVERSATION
    }
}
