/*
 * MQTT connection options preset with the configured keep-alive interval and connect timeout, and
 * with a persistent session.
 */
package com.youku.pushsdk.control;

import android.content.Context;

import com.youku.pushsdk.constants.PushConfiguration;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class PushConnectOptions extends MqttConnectOptions {
    private static final String TAG = PushConnectOptions.class.getSimpleName();

    public PushConnectOptions(Context context) {
        setKeepAliveInterval(PushConfiguration.KEEP_ALIVE_TIME);
        setConnectionTimeout(PushConfiguration.CONNECT_TIMEOUT);
        // False makes the broker keep the session state for this client id across reconnects.
        setCleanSession(false);
    }
}
