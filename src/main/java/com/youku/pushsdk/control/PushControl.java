/*
 * Wraps a single MQTT client for the push service. The constructor builds the broker URL and the
 * options; connect creates the client on first use with in-memory persistence and connects it;
 * subscribe and unsubscribe then act on that client. connSuccessful holds the result of the last
 * connect, gates subscribe, and is cleared by disConnect. A successful connect and a failed
 * subscribe are reported through the Handler given to setEventHandler, so it must be set before
 * connect.
 */
package com.youku.pushsdk.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;

import java.util.Arrays;

import com.youku.config.ServerSetting;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushControl implements IPushControl {

    private static final String TAG = PushControl.class.getSimpleName();

    /**
     * In milliseconds; used both as the client's wait time for blocking actions and as the default
     * disconnect timeout.
     */
    private static final int TIME_OUT = 2 * 1000;

    private PushConnectOptions connOptions;

    private MqttClient mqttClient;

    private final String server;

    private String clientId;

    private PushCallback pushCallBack;

    private Handler eventHandler;

    /**
     * Set by connect and cleared by disConnect; subscribe refuses to run while it is false, even
     * if a client exists.
     */
    private boolean connSuccessful = false;

    public PushControl(Context context, String ip, String port, String clientId,
            PushCallback callback) {
        Logger.e(TAG, "PushManager initial constructor");
        this.server = this.getBrokerUrl(ip, port);
        this.clientId = clientId;
        this.pushCallBack = callback;
        connOptions = new PushConnectOptions(context);
    }

    public PushControl(Context context, String ip, int port, String clientId,
            PushCallback callback) {
        this(context, ip, String.valueOf(port), clientId, callback);
    }

    private String getBrokerUrl(String ip, String port) {
        StringBuilder sb = new StringBuilder();
        sb.append("tcp://").append(ip).append(":").append(port);

        return ServerSetting.broker(sb.toString());
    }

    @Override
    public boolean connect() {
        Logger.d(TAG, "connect mqtt server");
        // An empty server or client id stops connect before any client is created.
        if (this.server.equals("") || this.clientId.equals("")) {
            Logger.d(TAG, "PushManager initial failed");
            return false;
        }

        // The client is created only once and reused by later calls, so the callback and wait time
        // set here carry over to reconnects.
        if (this.mqttClient == null) {
            try {
                mqttClient = new MqttClient(this.server, this.clientId, new MemoryPersistence());
                mqttClient.setCallback(this.pushCallBack);
                mqttClient.setTimeToWait(TIME_OUT);
            } catch (MqttException mx) {
                mx.printStackTrace();
                return false;
            }
        }
        // An already connected client skips connecting, and the earlier connSuccessful value is
        // returned unchanged.
        if (!mqttClient.isConnected()) {
            try {
                mqttClient.connect(connOptions);
                Logger.d(TAG, "MQTT connect successfully!");
                connSuccessful = true;
                // Tells the service's handler about the connection, with a status string under
                // PushService.MSG_WHAT.
                eventHandler.obtainMessage(PushService.MSG_WHAT, "PUSH_MQTT\u6210\u529f\u8fde\u63a5").sendToTarget();
            } catch (MqttSecurityException mex) {
                connSuccessful = false;
                Logger.d(TAG, "connect server MqttSecurityException: " + mex.toString());
                mex.printStackTrace();
            } catch (MqttException mx) {
                connSuccessful = false;
                Logger.d(TAG, "connect server MqttException: " + mx.toString());
                if (mx.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                    Logger.d(TAG, "connect timeout ");
                }
                mx.printStackTrace();
            }
        }

        return connSuccessful;
    }

    @Override
    public void disConnect() {
        disConnect(TIME_OUT);
    }

    /**
     * Disconnect failures are only logged; connSuccessful is cleared either way, so subscribe is
     * refused until the next successful connect.
     */
    public void disConnect(int timeout) {
        Logger.d(TAG, "PushManager: stop push work...");
        try {
            mqttClient.disconnect(timeout);
        } catch (MqttException mx) {
            Logger.e(TAG, "PushManager: stop push work failed!");
            if (mx.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                Logger.d(TAG, "disconnect timeout ");
            }
            mx.printStackTrace();
        }
        connSuccessful = false;
        Logger.d(TAG, "PushManager: stop push work done");
    }

    /**
     * Throws if connect has never created the client, rather than answering false.
     */
    public boolean isConnected() {
        if (mqttClient == null) {
            throw new NullPointerException("mqttClient is null in isConnected()");
        }

        return mqttClient.isConnected();
    }

    public void setEventHandler(Handler handler) {
        this.eventHandler = handler;
    }

    public void setPushConnectOptions(PushConnectOptions options) {
        this.connOptions = options;
    }

    @Override
    public boolean subscribe(String[] topic) {
        Logger.d(TAG, "subcribe : " + Arrays.asList(topic));
        boolean bSubSuccess = false;
        // With no client or no successful connect, the result is false and PushService.SUBSCRIBED
        // is left untouched.
        if (mqttClient == null || !connSuccessful) {
            return bSubSuccess;
        }
        try {
            // Every topic gets the same QoS, with one entry per topic as the client's subscribe
            // takes them.
            int qos[] = new int[topic.length];
            for (int i = 0; i < qos.length; i++) {
                // QoS 1: at least once
                qos[i] = PushConfiguration.QoS;
            }
            mqttClient.subscribe(topic, qos);
            bSubSuccess = true;
            // A shared flag on PushService records whether the last subscribe attempt succeeded.
            PushService.SUBSCRIBED = true;
            Logger.d(TAG, "set PushService.SUBSCRIBED = true");
        } catch (MqttException mx) {
            PushService.SUBSCRIBED = false;
            Logger.d(TAG, "set PushService.SUBSCRIBED = false");
            Message msg = new Message();
            msg.what = PushService.MSG_WHAT;
            msg.obj = "PUSH_MQTT\u8ba2\u9605\u5931\u8d25";
            Bundle data = new Bundle();
            Logger.d(TAG, "subscribe failed topics ");
            // With no topics, or an empty first topic, false is returned and the handler is not
            // notified.
            if (topic.length == 0 || topic[0].length() <= 0) {
                return false;
            }
            // event_apps holds the last character of each topic. For example, a1 alone gives a1
            // and 1, while a1 and b2 give event_topics a1,b2, (trailing comma kept) and event_apps
            // 1,2 (last comma removed).
            if (topic.length == 1) {
                data.putString("event_topics", topic[0]);
                data.putString("event_apps", topic[0].substring(topic[0].length() - 1));
            } else {
                StringBuilder mqtts = new StringBuilder();
                StringBuilder apps = new StringBuilder();
                for (int i = 0; i < topic.length; i++) {
                    mqtts.append(topic[i]).append(",");
                    apps.append(topic[i].substring(topic[i].length() - 1)).append(",");
                }
                data.putString("event_topics", mqtts.toString());
                String sApps = apps.substring(0, apps.length() - 1);
                data.putString("event_apps", sApps);
            }
            msg.setData(data);
            // Sends the failure report, with its topic details, through the handler set by
            // setEventHandler.
            eventHandler.sendMessage(msg);

            Logger.d(TAG, "subcribe failed : " + mx.getReasonCode() + ": " + mx.getMessage());
            mx.printStackTrace();
        }

        return bSubSuccess;
    }

    @Override
    public boolean unsubscribe(String topic) {
        Logger.d(TAG, "unsubcribe : " + topic);
        boolean bUnSubSuccess = false;
        // Unlike subscribe, this does not check connSuccessful; failures, timeouts included, are
        // only logged and returned as false.
        if (mqttClient == null){
            return bUnSubSuccess;
        }
        try {
            mqttClient.unsubscribe(topic);
            bUnSubSuccess = true;
            Logger.d(TAG, "unscribe successfully!");
        } catch (MqttException mx) {
            Logger.d(TAG, "unsubscribe failed : " + mx.getReasonCode() + ": " + mx.getMessage());
            if (mx.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                Logger.d(TAG, "unsubscribe timeout ,close connect");
            }
            mx.printStackTrace();
        }

        return bUnSubSuccess;
    }
}
