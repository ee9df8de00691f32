package com.eltevel.service.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.push.EmptyActivity;
import com.youku.vo.ChatDialogInfo;
import com.youku.vo.TudouSwitchesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The clipboard chat invite: with watch-and-chat on, a copied chat invite shows the tip strip that
 * offers the chat, and after the tip's time the chat notification, which opens the room through
 * EmptyActivity; other copied text shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenClipboardServiceTest {

    @Test
    public void copiedInviteOffersTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Youku.ALL_SWITCHES = JSON.parseObject("{\"switches\":{\"watch_and_chat\":1}}", TudouSwitchesBean.class);
        ListenClipboardService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        while (!ListenClipboardService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        ListenClipboardService service = Robolectric.buildService(ListenClipboardService.class, started)
                .create().startCommand(0, 1).get();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "just some text"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "【土豆视频】一起看。Paper Boats「v1001」房间号「AB12CD34」"));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(1, views.size());
        String title = ((TextView) views.get(0).findViewById(R.id.top_tip_title)).getText().toString();
        assertTrue(title, title.endsWith("【Paper Boats】"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 80 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(notifications).getNotification(ChatManager.NOTIFY_ID);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EmptyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("AB12CD34", ((ChatDialogInfo) open.getSerializableExtra("chat_info")).roomId);
    }
}
