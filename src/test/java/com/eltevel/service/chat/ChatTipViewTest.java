package com.eltevel.service.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.R;
import com.eltevel.android.ServerPerClass;
import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.util.Util;

import io.rong.imlib.LibContext;
import io.rong.imlib.RongIMClient;
import io.rong.push.PushContext;
import io.rong.push.PushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Watch-and-chat from the start, one job a test: the IM push service connects to the stand-in push
 * server; a page opened from the feed pre-connects the chat; a copied invite shows the tip, whose
 * tap opens the invite's room, joined once, whose invite page's 进入房间 leaves only the conversation;
 * two members of one nickname each see the other's notice and messages under the other's name; a
 * room's messages and notices reach a member who left it as a push notification, with their words
 * and sender's name, and not one who is in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTipViewTest extends ServerPerClass {
    private String friend;

    @Before
    public void freshStart() {
        Util.TimeMap.clear(); // each test's clock starts anew; a page opened in another test would not open
        // as a new process has it: the IM library's context this app (its init keeps the first), the push
        // part not yet set up, the IM client not connected; else each keeps the last test's app and its pushes
        ReflectionHelpers.setStaticField(PushContext.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LibContext.class, "sInstance", null);
        LibContext.init(RuntimeEnvironment.getApplication());
        RongIMClient.getInstance().disconnect();
    }

    @Test
    public void connectsToThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserWalk.startToHome();
        UserWalk.runAlarmsAndServices(ListenClipboardService.class, PushService.class);
        assertTrue("push service connected", UserWalk.waitUntil(() -> scheduled(app, "io.rong.push.HeartBeat")));
    }

    @Test
    public void feedPagePreConnects() throws Exception {
        Activity home = UserWalk.startToHome();
        com.eltevel.android.chat.ChatManager chat = com.eltevel.android.chat.ChatManager.getInstance();
        UserWalk.tapRow(home, "Paper Boats");
        assertNotNull(UserWalk.follow(home));
        assertTrue("pre-connected", UserWalk.waitUntil(() -> chat.getConnectStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED));
    }

    @Test
    public void tipJoinsTheRoomOnce() throws Exception {
        Activity room = inRoomWithFriend("QW12ER34", "welcome");
        assertEquals(log("QW12ER34"), 1, log("QW12ER34").split("已加入房间", -1).length - 1);
        // the tap's jump reaches the app's own receiver, which other apps can't reach
        int receivers = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(ChatManager.CHAT_JUMP_ACTION)) {
                receivers++;
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertTrue(receivers > 0);
        // the room's panel names its buttons in the app's words, each with a size
        for (String word : new String[] {"房间信息", "退出", "收起", "发送", "返回"}) {
            View button = UserWalk.find(room.findViewById(R.id.detail_sub_panel), word);
            assertTrue(word + " in " + UserWalk.texts(room.findViewById(R.id.detail_sub_panel)),
                    button != null && button.getWidth() > 0 && button.getHeight() > 0);
        }
        // 房间信息 opens the invite page over the conversation; its 进入房间 leaves only the conversation
        UserWalk.click(UserWalk.find(room.findViewById(R.id.detail_sub_panel), "房间信息"));
        View invite = room.findViewById(R.id.tudouchat_invite_layout);
        UserWalk.click(UserWalk.find(invite, "进入房间"));
        assertTrue(UserWalk.waitUntil(() -> invite.getVisibility() == View.GONE
                && room.findViewById(R.id.tudouchat_conversation).getVisibility() == View.VISIBLE));
    }

    @Test
    public void membersOfOneNicknameSeeEachOther() throws Exception {
        Activity home = UserWalk.startToHome();
        com.eltevel.android.chat.ChatManager chat = com.eltevel.android.chat.ChatManager.getInstance();
        String name = chat.getUserName();
        String friend = member(name, "AS56DF78");
        Activity room = enterByTip(home, "AS56DF78");
        say(friend, name, "AS56DF78", "RC:InfoNtf", "message", name + "已加入房间");
        say(friend, name, "AS56DF78", "RC:TxtMsg", "content", "same name here");
        assertTrue(UserWalk.waitUntil(() -> shows(room, name + "进入了房间") && shows(room, name + "：same name here")));
        // the friend's device sees this one's join notice under this one's id, not its own
        for (Object item : JSON.parseObject(log("AS56DF78")).getJSONArray("messages")) {
            JSONObject message = (JSONObject) item;
            if (message.getString("userId").equals(chat.getUserId())) {
                assertEquals(chat.getUserId(), JSON.parseObject(message.getString("content")).getJSONObject("user").getString("id"));
            }
        }
    }

    @Test
    public void roomMessagesNotifyOnlyAMemberWhoLeft() throws Exception {
        Activity room = inRoomWithFriend("ZX90CV12", "while you are here");
        assertNull(notified("while you are here"));

        UserWalk.click(UserWalk.find(room.getWindow().getDecorView(), "退出"));
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String me = com.eltevel.android.chat.ChatManager.getInstance().getUserId();
        assertTrue("left", UserWalk.waitUntil(() -> !chat("/info", "room=ZX90CV12").contains(me)));
        say(friend, "friend", "ZX90CV12", "RC:TxtMsg", "content", "see you at the start");
        assertTrue("pushed", UserWalk.waitUntil(() -> "friend".equals(notified("see you at the start"))));
        // a member's join notice comes with its words, in place of the message's, under the member's name
        String bob = member("bob", "ZX90CV12");
        say(bob, "bob", "ZX90CV12", "RC:InfoNtf", "message", "bob已加入房间");
        assertTrue("notice pushed", UserWalk.waitUntil(() -> "bob".equals(notified("bob已加入房间"))));
    }

    /** The user enters the room by the tip, where a member named friend says the text, which shows; the friend's id in friend. */
    private Activity inRoomWithFriend(String roomId, String text) throws Exception {
        Activity home = UserWalk.startToHome();
        friend = member("friend", roomId);
        Activity room = enterByTip(home, roomId);
        say(friend, "friend", roomId, "RC:TxtMsg", "content", text);
        assertTrue(UserWalk.waitUntil(() -> shows(room, "friend：" + text)));
        return room;
    }

    /** From home, as the user does: the copied invite's tip, tapped, opens the page that joins the room. */
    private static Activity enterByTip(Activity home, String roomId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserWalk.runAlarmsAndServices(ListenClipboardService.class, PushService.class);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("",
                "复制该条信息，打开【土豆视频】即可进入房间，和我一起边看边聊。Paper Boats「v1001」房间号「" + roomId + "」"));
        UserWalk.idle(100);
        View tip = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.top_tip_title) != null) tip = view;
        }
        UserWalk.click(tip);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opens a page", opened);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity room = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        assertTrue(UserWalk.waitUntil(() -> log(roomId).contains("已加入房间")));
        return room;
    }

    /** Another member's client: a chat token from the platform under the nickname, connected, in the room; its chat id. */
    private static String member(String name, String roomId) throws Exception {
        String token = JSON.parseObject(post("api.3g.clips.example/v1/chat/token", "username=" + URLEncoder.encode(name, "UTF-8")))
                .getJSONObject("result").getString("token");
        String id = JSON.parseObject(chat("/connect", "token=" + token + "&deviceId=other-phone")).getString("userId");
        chat("/join", "room=" + roomId + "&userId=" + id);
        return id;
    }

    /** That member sends a message of the type, carrying its user info as the app's client does. */
    private static void say(String id, String name, String roomId, String type, String field, String text) throws Exception {
        JSONObject content = new JSONObject().fluentPut(field, text)
                .fluentPut("user", new JSONObject().fluentPut("id", id).fluentPut("name", name));
        chat("/send", "room=" + roomId + "&userId=" + id + "&type=" + URLEncoder.encode(type, "UTF-8")
                + "&content=" + URLEncoder.encode(content.toJSONString(), "UTF-8"));
    }

    private static boolean shows(Activity activity, String text) {
        return UserWalk.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The sender's name that the notification showing the text shows; null when none shows it. */
    private static String notified(String text) {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
            }
        }
        return null;
    }

    private static boolean scheduled(Application app, String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String log(String roomId) {
        return chat("/messages", "room=" + roomId + "&after=0");
    }

    /** A call to the chat area as another member's client makes it; "" when it fails. */
    private static String chat(String path, String form) {
        try {
            return post("im.chat.example" + path, form);
        } catch (Exception e) {
            return "";
        }
    }

    private static String post(String hostAndPath, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + System.getProperty("app.server")
                + "/" + hostAndPath).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
