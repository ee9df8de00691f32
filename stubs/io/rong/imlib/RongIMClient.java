/*
 * Stand-in for the IM SDK's client, which no registry serves: a small working replacement that
 * keeps one connection's state and sends and fetches chat-room messages over HTTP through the
 * stand-in server's chat area (stubs/stubserver/ChatHandler), found through the same setting as
 * the rest of the app (system property "app.server"). Without it, connecting fails as with no
 * network. Connecting names this device to the server, for its push, and keeps the user's id
 * where the push receiver reads it.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import io.rong.common.DeviceUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002), RC_CONN_ID_REJECT(31002), RC_CHATROOM_NOT_EXIST(23410), UNKNOWN(-1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE }

        void onChanged(ConnectionStatus status);
    }

    static final String HOST = "im.chat.example";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<String, Class<? extends MessageContent>>();
    private final List<Message> stored = new ArrayList<Message>();
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String userId;
    private volatile String room;
    private volatile int lastSeen;
    private OnReceiveMessageListener receiveListener;
    private OnReceivePushMessageListener pushListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            INSTANCE.types.put(tag.value(), type);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public OnReceivePushMessageListener getOnReceivePushMessageListener() {
        return pushListener;
    }

    public void connect(final String token, final ConnectCallback callback) {
        status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        worker.execute(new Runnable() {
            public void run() {
                try {
                    LibContext context = LibContext.getInstance();
                    JSONObject reply = call("/connect", "token", token, "deviceId", DeviceUtils.getDeviceId(context),
                            "packageName", context.getPackageName());
                    if (reply == null) {
                        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                        post(new Runnable() { public void run() { callback.onTokenIncorrect(); } });
                        return;
                    }
                    userId = reply.getString("userId");
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userId", userId).apply();
                    status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    post(new Runnable() { public void run() { callback.onSuccess(userId); } });
                } catch (Exception e) {
                    status = ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
                    post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                }
            }
        });
    }

    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        room = null;
    }

    public void joinChatRoom(String roomId, int count, OperationCallback callback) {
        join(roomId, "/join", callback);
    }

    public void joinExistChatRoom(String roomId, int count, OperationCallback callback) {
        join(roomId, "/joinExist", callback);
    }

    private void join(final String roomId, final String path, final OperationCallback callback) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    JSONObject reply = call(path, "room", roomId, "userId", userId);
                    if (reply == null) {
                        post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_CHATROOM_NOT_EXIST); } });
                        return;
                    }
                    room = roomId;
                    lastSeen = reply.optInt("last");
                    post(new Runnable() { public void run() { callback.onSuccess(); } });
                    poll(roomId);
                } catch (Exception e) {
                    post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                }
            }
        });
    }

    public void quitChatRoom(final String roomId, final OperationCallback callback) {
        room = null;
        worker.execute(new Runnable() {
            public void run() {
                try {
                    call("/quit", "room", roomId, "userId", userId);
                    post(new Runnable() { public void run() { callback.onSuccess(); } });
                } catch (Exception e) {
                    post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                }
            }
        });
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            SendMessageCallback sendCallback, final ResultCallback<Message> callback) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        synchronized (stored) {
            message.setMessageId(stored.size() + 1);
            stored.add(message);
        }
        RongIM.getInstance().sent(message);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        final String type = tag == null ? message.getContent().getClass().getName() : tag.value();
        worker.execute(new Runnable() {
            public void run() {
                try {
                    call("/send", "room", message.getTargetId(), "userId", userId, "type", type,
                            "content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
                    if (callback != null) {
                        post(new Runnable() { public void run() { callback.onSuccess(message); } });
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                    }
                }
            }
        });
    }

    /** Deletes messages kept on this device. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean removed = false;
        synchronized (stored) {
            for (int id : messageIds) {
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i) != null && stored.get(i).getMessageId() == id) {
                        stored.set(i, null);
                        removed = true;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void getChatRoomInfo(final String roomId, final int count, ChatRoomInfo.ChatRoomMemberOrder order,
                                final ResultCallback<ChatRoomInfo> callback) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    JSONObject reply = call("/info", "room", roomId, "count", String.valueOf(count));
                    if (reply == null) {
                        post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_CHATROOM_NOT_EXIST); } });
                        return;
                    }
                    List<UserInfo> members = new ArrayList<UserInfo>();
                    JSONArray list = reply.getJSONArray("members");
                    for (int i = 0; i < list.length(); i++) {
                        members.add(new UserInfo(list.getString(i), null, null));
                    }
                    final ChatRoomInfo info = new ChatRoomInfo(reply.getInt("total"), members);
                    post(new Runnable() { public void run() { callback.onSuccess(info); } });
                } catch (Exception e) {
                    post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                }
            }
        });
    }

    /** Fetches the room's new messages from others while this client stays in the room. */
    private void poll(final String roomId) {
        if (!roomId.equals(room) || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        try {
            JSONObject reply = call("/messages", "room", roomId, "after", String.valueOf(lastSeen));
            JSONArray list = reply == null ? new JSONArray() : reply.getJSONArray("messages");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                lastSeen = Math.max(lastSeen, item.getInt("seq"));
                if (item.getString("userId").equals(userId)) {
                    continue;
                }
                final Message message = decode(roomId, item);
                final int left = list.length() - 1 - i;
                if (message != null && receiveListener != null) {
                    post(new Runnable() { public void run() { receiveListener.onReceived(message, left); } });
                }
            }
        } catch (Exception e) {
            return;
        }
        worker.schedule(new Runnable() { public void run() { poll(roomId); } }, 500, TimeUnit.MILLISECONDS);
    }

    private Message decode(String roomId, JSONObject item) throws Exception {
        Class<? extends MessageContent> type = types.get(item.getString("type"));
        if (type == null) {
            return null;
        }
        MessageContent content = type.getConstructor(byte[].class)
                .newInstance((Object) item.getString("content").getBytes(StandardCharsets.UTF_8));
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        message.setSenderUserId(item.getString("userId"));
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(item.optLong("time"));
        synchronized (stored) {
            message.setMessageId(stored.size() + 1);
            stored.add(message);
        }
        return message;
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    /** POSTs the form to the chat area; the parsed reply, or null when the server refuses (4xx). */
    private static JSONObject call(String path, String... form) throws IOException, JSONException {
        String server = System.getProperty("app.server");
        if (server == null || server.length() == 0) {
            throw new IOException("no IM server");
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (form[i + 1] == null) {
                continue;
            }
            body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server + "/" + HOST + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        if (code >= 400 && code < 500) {
            return null;
        }
        if (code != 200) {
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(buffer);
        }
        return new JSONObject(buffer.toString("UTF-8"));
    }
}
