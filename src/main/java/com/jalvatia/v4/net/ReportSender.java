package com.jalvatia.v4.net;

import com.jalvatia.util.PBLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a report URL (a GET) on its own thread.
 */
public class ReportSender {

    public void send(final String reportUrl) {
        if (reportUrl == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    PBLog.d("ReportSender", reportUrl + " -> " + connection.getResponseCode());
                } catch (IOException e) {
                    PBLog.e("ReportSender", reportUrl + ": " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "ReportSender").start();
    }
}
