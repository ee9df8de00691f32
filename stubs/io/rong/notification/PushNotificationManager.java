/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import io.rong.imlib.LibContext;

/** Shows a received push as a notification, under its sender's name. */
public class PushNotificationManager {
    private static final PushNotificationManager INSTANCE = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }

    public void onReceivePush(PushNotificationMessage message) {
        Context context = LibContext.getInstance();
        if (context == null) {
            return;
        }
        String title = message.getPushTitle() != null ? message.getPushTitle() : message.getTargetUserName();
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.getPushContent())
                .setSubText(message.getSenderName())
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.getTargetId() == null ? 0 : message.getTargetId().hashCode(), notification);
    }
}
