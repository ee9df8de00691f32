package com.youku.pushsdk.control;

import org.eclipse.paho.client.mqttv3.MqttCallback;

public interface PushCallback extends MqttCallback {
}
