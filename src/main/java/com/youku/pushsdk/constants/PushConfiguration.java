package com.youku.pushsdk.constants;

/**
 * push配置文件
 *
 */
public class PushConfiguration {

	public static final String CLIENT_ID_SUFFIX = "/PSH2.1";

	// 线上 MQTT Server
	public static final String OFFICIAL_MQTT_SERVER_IP = "mqtt.push.example";
	// 线上 MQTT端口
	public static final int OFFICIAL_MQTT_SERVER_PORT = 8080;
	// 测试 MQTT Server
	public static final String TEST_MQTT_SERVER_IP = "dev-mqtt.push.example";
	// 测试 MQTT 端口
	public static final int TEST_MQTT_SERVER_PORT = 443;
	/**
	 * Mutable, and defaults to the official host; changing the server means writing both port and
	 * host.
	 */
	public static int MQTT_SERVER_PORT = OFFICIAL_MQTT_SERVER_PORT;
	public static String MQTT_SERVER = OFFICIAL_MQTT_SERVER_IP;
	
	// 设置 keepalive time，单位s
	public static final int KEEP_ALIVE_TIME = 300;
	
	/**
	 * MQTT QoS 1 means at-least-once delivery, so the same message may arrive more than once.
	 */
	public static final int QoS = 1;

	public static final int CONNECT_TIMEOUT = 10;//连接时候超时时间

	public static final String PUSH_SERVICE_PROCESS_NAME = "com.push.Youku_PushService";
	
}
