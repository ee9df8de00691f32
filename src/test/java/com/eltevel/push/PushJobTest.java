package com.eltevel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.PushUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/**
 * The push job: the push service subscribes to the app's topic on the broker (mosquitto on this
 * machine, through the app.broker setting); a message published there reaches PushReceiver, which
 * shows it as a notification and tells the push server (the stand-in) that it arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void publishedMessageBecomesNotification() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        int port = server.start(0);
        System.setProperty("app.server", "127.0.0.1:" + port);
        System.setProperty("app.broker", "127.0.0.1:1883");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class, CMD.getIntentForStart(app)).create().startCommand(0, 1);
        waitFor(() -> PushService.SUBSCRIBED);

        MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "push-test", new MemoryPersistence());
        publisher.connect();
        String json = "{\"type\":3,\"title\":\"New episode\",\"content\":\"Paper Boats 2 is out\",\"mid\":\"m1\"}";
        publisher.publish(PushUtil.getMqttTopic(app), json.getBytes(StandardCharsets.UTF_8), 1, false);
        publisher.disconnect();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("New episode", shown.get(0).tickerText.toString());
        waitFor(() -> feedback(port).contains("\"recv\""));
        server.stop();
        System.clearProperty("app.server");
    }

    private static String feedback(int port) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + port + "/push.m.video.example/feedback?mid=m1").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.met());
    }
}
