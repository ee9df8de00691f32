/*
 * Extends the MQTT callback with a messageArrived variant that also receives a message id.
 */
package com.youku.pushsdk.control;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface PushCallback extends MqttCallback {

	void messageArrived(String topic, MqttMessage message, int msgId) throws Exception;
}
