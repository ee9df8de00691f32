package com.eltevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.eltevel.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: runs the app from its launcher intent, through the manifest and the Application
 * class, with the stand-in server on this machine, doing the host's part (binding the app's
 * services, starting each activity and service the app asks for), and prints the activity on top and the
 * texts its screen and any dialog over it show: on a first start, the welcome screen under the
 * data-traffic dialog with its 开始使用.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends ServerPerClass {

    @Test
    public void startsFromTheLauncher() throws Exception {
        UserWalk.bindServices();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity top = UserWalk.launch();
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Activity next = UserWalk.follow(top);
            if (next == null) {
                break;
            }
            System.out.println(top.getClass().getName() + " starts " + next.getClass().getName());
            top = next;
        }
        UserWalk.runAlarmsAndServices(io.rong.push.PushService.class, com.eltevel.service.chat.ListenClipboardService.class);
        System.out.println("on top: " + top.getClass().getName());
        System.out.println("screen shows: " + UserWalk.texts(top.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog shows: " + UserWalk.texts(dialog.getWindow().getDecorView()));
        }
        assertEquals(WelcomeActivity.class, top.getClass());
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(UserWalk.texts(dialog.getWindow().getDecorView()).contains("开始使用"));
    }
}
