package com.jalvatia.v4.notification;

import android.app.Notification;
import android.content.Context;

/**
 * The notification of a running download: its title, text and progress.
 */
public class Notification2 {

    private final Notification.Builder builder;

    @SuppressWarnings("deprecation")
    public Notification2(Context context) {
        builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true);
    }

    public Notification2 setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Notification2 setText(String text) {
        builder.setContentText(text);
        return this;
    }

    public Notification2 setProgress(int percent) {
        builder.setProgress(100, percent, percent <= 0);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
