package com.eltevel.service.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.eltevel.android.R;
import com.eltevel.android.ServerPerClass;
import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.DetailActivity;

import io.rong.imlib.RongIMClient;
import io.rong.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Watch-and-chat from the start: the IM push service connects to the stand-in push server; a page
 * opened from the feed pre-connects the chat; a copied invite shows the tip, whose tap opens the
 * invite's room, joined once; a message another member sends there reaches this device as a push
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTipViewTest extends ServerPerClass {
    @Test
    public void tipOpensTheRoomOnceWhoseMessagesArriveAsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        UserWalk.runAlarmsAndServices(ListenClipboardService.class, PushService.class);
        assertTrue("push service connected", UserWalk.waitUntil(() -> scheduled(app, "io.rong.push.HeartBeat")));

        com.eltevel.android.chat.ChatManager chat = com.eltevel.android.chat.ChatManager.getInstance();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, chat.getConnectStatus());
        UserWalk.tapRow(home, "Paper Boats");
        UserWalk.idle(1000);
        assertNotNull(UserWalk.follow(home));
        assertTrue("pre-connected", UserWalk.waitUntil(() -> chat.getConnectStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED));

        chat("/join", "room=QW12ER34&userId=friend");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("",
                "复制该条信息，打开【土豆视频】即可进入房间，和我一起边看边聊。Paper Boats「v1001」房间号「QW12ER34」"));
        UserWalk.idle(100);
        View tip = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.top_tip_title) != null) tip = view;
        }
        UserWalk.click(tip);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opens a page", opened);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(DetailActivity.class, opened).setup();
        assertTrue(UserWalk.waitUntil(() -> log().contains("已加入房间")));
        UserWalk.idle(2000);
        assertEquals(log(), 1, log().split("已加入房间", -1).length - 1);

        chat("/send", "room=QW12ER34&userId=friend&type=RC%3ATxtMsg&content="
                + URLEncoder.encode("{\"content\":\"see you at the start\"}", "UTF-8"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("pushed", UserWalk.waitUntil(() -> {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                if ("see you at the start".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    return true;
                }
            }
            return false;
        }));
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

    private static String log() {
        try {
            return chat("/messages", "room=QW12ER34&after=0");
        } catch (Exception e) {
            return "";
        }
    }

    /** A call to the chat area as another member's client makes it. */
    private static String chat(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + System.getProperty("app.server")
                + "/im.chat.example" + path).openConnection();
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
