package com.eltevel.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.youku.vo.TudouSwitchesBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The watch-and-chat job: the chat manager gets a token from the platform API under the name it
 * drew at the start, connects, makes a room, hears of another member's message as unread, and
 * sends a text that passes the filter, which reaches the room once, as does a held-back text clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private static StubServer server;
    private static int port;
    private final List<String> events = new ArrayList<String>();

    /** Before the Application starts, so that the chat names it loads come from the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.withAllHandlers();
        port = server.start(0);
        System.setProperty("app.server", "127.0.0.1:" + port);
    }

    @Before
    public void setUp() {
        Youku.ALL_SWITCHES = JSON.parseObject("{\"switches\":{\"watch_and_chat\":1}}", TudouSwitchesBean.class);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Test
    public void connectsMakesARoomHearsAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatManager chat = ChatManager.getInstance();
        chat.setCallBacks(callbacks);
        for (int i = 0; i < 100 && chat.getUserName().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        chat.getTokenAndConnect(app, true, true);
        waitFor("connected");
        assertNotEquals("\u5c0f\u571f\u8c46", chat.getUserName());

        chat.setRoomId("246810");
        chat.createChatRoom("246810");
        waitFor("created 246810");

        post("/send", "room=246810&userId=someone&type=RC%3ATxtMsg&content="
                + URLEncoder.encode("{\"content\":\"hi all\"}", "UTF-8"));
        waitFor("unread");

        Message draft = Message.obtain("246810", Conversation.ConversationType.CHATROOM, TextMessage.obtain("draft"));
        chat.checkChatText(draft, "hello everyone");
        Message held = Message.obtain("246810", Conversation.ConversationType.CHATROOM, new RetraceMessage("said again"));
        RongIM.getInstance().getConversationBehaviorListener().onMessageClick(app, null, held);
        long end = System.currentTimeMillis() + 10000;
        String log = "";
        while (!(log.contains("hello everyone") && log.contains("said again")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            log = post("/messages", "room=246810&after=0");
        }
        assertEquals(log, 1, log.split("hello everyone", -1).length - 1);
        assertEquals(log, 1, log.split("said again", -1).length - 1);
    }

    /** A token the chat server no longer knows is dropped and a new one drawn, so the connect goes through. */
    @Test
    public void aStaleTokenIsReplaced() throws Exception {
        ChatManager chat = ChatManager.getInstance();
        chat.setCallBacks(callbacks);
        Youku.savePreference("rongyun_token", "stale");
        chat.getTokenAndConnect(RuntimeEnvironment.getApplication(), false);
        waitFor("connected");
    }

    private final ChatManager.CallBacks callbacks = new ChatManager.CallBacks() {
        public void onPeopleCountChanged(int count) { }
        public void onUnReadMessage() { events.add("unread"); }
        public void onConnectSuccess(String userId, boolean isRealConnect) { events.add("connected"); }
        public void onConnectFailed(boolean isRealConnect) { events.add("connect failed"); }
        public void onCreateChatRoomSuccess(String roomId) { events.add("created " + roomId); }
        public void onCreateChatRoomFailed(int errorCode) { events.add("create failed"); }
        public void onJoinChatRoomSuccess(String roomId) { }
        public void onJoinChatRoomFailed(int errorCode) { }
        public void onVideoMessageClick(MessageContent content) { }
        public void onQuitChatRoom() { }
        public void onSendBlankMessage() { }
    };

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(event, events.contains(event) ? event : events.toString());
    }

    /** A call to the chat area as another member's client makes it. */
    private String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/im.chat.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
