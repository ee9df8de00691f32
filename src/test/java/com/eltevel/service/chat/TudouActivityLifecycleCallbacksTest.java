package com.eltevel.service.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.ServerPerClass;
import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.AboutTudouActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.TudouSwitchesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The invite dialog: with a chat invite on the clipboard, the next screen resumed asks to join;
 * joining opens the video's detail page in that room, which the user joins once.
 */
@RunWith(RobolectricTestRunner.class)
public class TudouActivityLifecycleCallbacksTest extends ServerPerClass {
    @Test
    public void resumedScreenOffersTheInviteAndJoinsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserWalk.bindServices();
        Youku.ALL_SWITCHES = JSON.parseObject("{\"switches\":{\"watch_and_chat\":1}}", TudouSwitchesBean.class);
        chat("/join", "room=ZX98CV76&userId=friend");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("",
                "复制该条信息，打开【土豆视频】即可进入房间，和我一起边看边聊。Paper Boats「v1001」房间号「ZX98CV76」"));

        Activity screen = Robolectric.buildActivity(AboutTudouActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(UserWalk.texts(dialog.getWindow().getDecorView()).contains("你的朋友正在看【Paper Boats】，邀请你边看边聊，是否加入？"));
        UserWalk.click(UserWalk.find(dialog.getWindow().getDecorView(), "加入"));

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(DetailActivity.class, detail).setup();
        String log = "";
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            log = chat("/messages", "room=ZX98CV76&after=0");
        }
        assertEquals(log, 1, log.split("已加入房间", -1).length - 1);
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
