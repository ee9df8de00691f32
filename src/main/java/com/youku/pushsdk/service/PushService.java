/*
 * Keeps one MQTT connection alive for several client apps, each identified by a topic. It
 * subscribes the topics whose push switch is on and forwards arriving messages as broadcasts to
 * the package that owns each topic. onStartCommand only maps each intent action to a message code
 * for ServiceHandler on service_thread, which does all connecting, subscribing and bookkeeping.
 * EventHandler on event_thread sends analytics events and unsubscribes removed packages. The
 * clients and packages maps are the shared state: backupData saves them, getBackupData reloads
 * them after a null-intent restart, and onDestroy passes them to the next instance.
 */
package com.youku.pushsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.youku.pushsdk.constants.BuildConfig;
import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.control.CollectDataManager;
import com.youku.pushsdk.control.CrashHandler;
import com.youku.pushsdk.control.PushCallback;
import com.youku.pushsdk.control.PushControl;
import com.youku.pushsdk.data.EventDataPackage;
import com.youku.pushsdk.db.DBHelper;
import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 用于管理与MQTT服务器的连接、订阅等工作；启动时用于收集设备相关信息
 */
public class PushService extends Service {
	
	private static final String TAG = PushService.class.getSimpleName();

	/**
	 * These start from PushConfiguration, but init() overwrites them in onCreate and
	 * CMD_CHANGE_MQTT_SERVER overwrites them again; connect() reads them on every call.
	 */
	private static String BROKER_IP = PushConfiguration.MQTT_SERVER;
	private static int BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;
	/**
	 * These private codes are handled in the same switch statements as the CMD constants, so their
	 * values must stay distinct from those.
	 */
	public static final int MSG_WHAT = 1;
	private static final int MSG_WHAT_REMOVE_TOPIC = 2; // 移除uninstall的Topic
	private static final int MSG_WHAT_NOTIFY_APPS = 3; // notify other apps
	private static final int MSG_WAHT_INTENT_NULL = 4; //intent=null
	/**
	 * A network-on or network-off broadcast that arrives within 2000 ms of the previous one of the
	 * same kind is ignored.
	 */
	private static final int MULTI_BROADCAST_INTERVAL = 2000;
	private PushControl pushManager;
	/**
	 * Maps topic to push switch. Only topics mapped to true are subscribed (see
	 * getStringArrayTopicsPattern). Keys come straight from intent extras.
	 */
	private Map<String, Boolean> clients = new HashMap<String, Boolean>();
	/**
	 * Keyed by the same topic as clients, so both maps must be updated together.
	 */
	private Map<String, String> packages = new HashMap<String, String>(); // <topic,packagename>
	/**
	 * Holds the topics that the last subscribe call reported as successful; stopPush and
	 * connectionLost clear it.
	 */
	private Set<String> subcribedTopics = new HashSet<String>(); //订阅成功的topic印射
	private static CollectDataManager cdm = CollectDataManager.getInstance();
	/**
	 * In this class it is only cleared, in connectionLost; CMD_CHECK_MQTT_STATE treats false as
	 * needing a full reconnect.
	 */
	public static boolean SUBSCRIBED = false;
	/**
	 * Gates analytics events. startPush, getStringTopics and changeConnectState set it true; it
	 * becomes false only when the last subscribed topic is switched off.
	 */
	public static boolean hasSubscriber = false;
	/**
	 * These are static, so the throttle timestamps outlive a single service instance within the
	 * same process.
	 */
	private static long netSwitchOpenLastTime = 0;
	private static long netSwitchCloseLastTime = 0;
	private static long timerCollectDataLastTime = 0;
	private static long timerCheckMqttStateTime = 0;
	private EventHandler eventHandler;
	private ServiceHandler serviceHandler;
	private PushCallback pushCallback;
	/**
	 * In this class it is used only to run stopPush(0) away from the service thread.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	private HandlerThread handlerThread;
	private HandlerThread serviceThread;
	private Intent intent;
	/**
	 * Stays true from onCreate until the first start or restore command consumes it. While true,
	 * that command posts the process-start event and the delayed app notification, and
	 * CMD_CHANGE_MQTT_SERVER cannot be chosen.
	 */
	public boolean reCreateFlag = false;
	/**
	 * Set by connectionLost and cleared by CMD_CHECK_MQTT_STATE. It forces a full reconnect even
	 * when isConnected reports true.
	 */
	private boolean isLost = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a started-only service; no client can bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init runs first so the broker fields and debug/log flags are set before anything below
		// logs or connects.
		init();
		CrashHandler.getInstance().init();
		Logger.d(TAG, "PushService onCreate()");
		
		if(BROKER_IP == "dev-mqtt.push.example") {
			PushUtil.getSDFileParam();
		}
		
		reCreateFlag = true;

		// 开启两个线程
		handlerThread = new HandlerThread("event_thread");
		serviceThread = new HandlerThread("service_thread");

		// getLooper only returns a usable looper after start(), so both threads must start before
		// the handlers are built.
		handlerThread.start();
		serviceThread.start();

		eventHandler = new EventHandler(handlerThread.getLooper());
		serviceHandler = new ServiceHandler(serviceThread.getLooper());

		 // 拦截系统广播：卸载应用
		IntentFilter filter = new IntentFilter();
		// Package-removed broadcasts carry a package: URI, so without the data scheme the filter
		// would never match.
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);filter.addDataScheme("package");
		registerReceiver(packageActionReceiver, filter);
		
		cdm.init(this);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageActionReceiver);
		cdm.releaseResource();
		if(pushManager != null) {
			if(pushManager.isConnected()) {
				pushManager.disConnect();
			}
		}
		super.onDestroy();
		
		// After teardown, the service starts itself again with an intent that CMD builds from the
		// current maps, so the next instance can restore them.
		startService(CMD.getIntentForRestoreFromDestroy(this, clients, packages));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system delivers a null intent when it restarts this START_STICKY service; state is
		// then reloaded from preferences through MSG_WAHT_INTENT_NULL.
		if(intent != null) {
			// Kept in a field because the handle* helpers and dispatchServiceMsg read it. Each
			// dispatched message captures the intent current at dispatch time as its obj.
			this.intent = intent;
			String action = intent.getAction();
			Logger.d(TAG, "action: " + action);
			// Defaults to 0 and is only consulted for COMMON_ACTION.
			int cmd = intent.getIntExtra("cmd", 0);
			
			if(action.equals("com.youku.pushsdk.pushservice.START_PUSH_SERVICE")) {
				handleStartPushServiceAction();
			} else if(action.equals("com.youku.pushsdk.pushservice.BASE_DATA")) {
				handleCollectDataCmd();
			} else if(action.equals("com.youku.pushsdk.pushservice.PUSH_STATE")) {
				handleCheckMqttStateCmd();
			} else if(action.equals("com.youku.pushsdk.pushservice.ACTION_PUSH_SWITCH_CHANGE")) {
				dispatchServiceMsg(CMD.CMD_CHANGE_PUSH_SWITCH);
			} else if(action.equals("com.youku.pushsdk.pushservice.ACTION_NET_CHANGE")) {
				dispatchServiceMsg(CMD.CMD_CHANGE_NETWORK_STATE);
			} else if(action.equals("com.youku.pushsdk.pushservice.COMMON_ACTION") && cmd == CMD.CMD_CHANGE_LOG_SWITCH) {
				handleChangeLogSwitch();
			} 
			
		} else {
			dispatchServiceMsg(MSG_WAHT_INTENT_NULL);
		}

		return START_STICKY;
	}
	
	/**
	 * Events are dropped unless a subscriber exists. The process-start event and the two switch
	 * events are the exceptions. EventHandler checks the same gate again on its own thread,
	 * because hasSubscriber may change before the message is handled.
	 */
	private void handleCollectEvent(String eventName, String topics, String apps) {
		Logger.d(TAG, "handleCollectEvent() : hasSubscriber = " + hasSubscriber);
		if(hasSubscriber || "PUSH_用户打开推送".equals(eventName) || "PUSH_用户关闭推送".equals(eventName) 
				|| "PUSH_MQTT进程开启".equals(eventName)) {
			Bundle data = new Bundle();
			data.putString("event_topics", topics);
			data.putString("event_apps", apps);
			Message msg = new Message();
			msg.what = PushService.MSG_WHAT;
			msg.obj = eventName;
			msg.setData(data);
			eventHandler.sendMessage(msg);
		} else {
			Logger.d(TAG, "handle collect event,but hasSubscriber = false");
		}
	}
	
	private void handleStartPushServiceAction() {
		// Priority order: restore comes first; a server change counts only when this is not the
		// first command after onCreate; anything else is a normal start. For example, a
		// mqtt_server_change intent arriving right after onCreate is handled as a plain start.
		if(intent.hasExtra("destroy_preserved")) {
			dispatchServiceMsg(CMD.CMD_RESTORE_FROM_DESTROY);
		} else if(intent.hasExtra("mqtt_server_change") && !reCreateFlag) {
			dispatchServiceMsg(CMD.CMD_CHANGE_MQTT_SERVER);
		} else {
			dispatchServiceMsg(CMD.CMD_START_PUSH_SERVICE);
		}
	}
	
	private void handleCollectDataCmd() {
		long currentTime = System.currentTimeMillis();
		int period = 0;
		if(PushUtil.test_check_period > 0) {
			period = PushUtil.test_check_period;
		} else {
			period = PushUtil.COLLECT_DATA_PERIOD;
		}
		// Runs at most once per half period. test_check_period overrides the period when it is
		// positive. With a 600000 ms period, for example, a request 250000 ms after the last
		// accepted one is ignored and one at 300001 ms is accepted.
		if(currentTime - timerCollectDataLastTime > period/2) {
			Logger.d(TAG, "ACTION_BASE_DATA");
			timerCollectDataLastTime = currentTime;
			dispatchServiceMsg(CMD.CMD_COLLECT_BASE_DATA);
		} 
	}
	
	private void handleCheckMqttStateCmd() {
		long currentTime = System.currentTimeMillis();
		
		long time = timerCheckMqttStateTime;
		// The timestamp is updated on every call, even a rejected one. Requests at 0 s, 60 s and
		// 120 s, for example: the first passes if the previous call was more than 90 s earlier,
		// then 60 s and 120 s are each only 60 s after the one before and are skipped.
		timerCheckMqttStateTime = currentTime;
		
		if(currentTime - time > 90 * 1000) {
			dispatchServiceMsg(CMD.CMD_CHECK_MQTT_STATE);
		}
	}
	
	private void handleChangeLogSwitch() {
		boolean logSwitch = intent.getBooleanExtra("log_switch", false);
		// Applied immediately on the main thread rather than queued behind ServiceHandler work.
		BuildConfig.LOG_SWITCH = logSwitch;
		Logger.d(TAG, "log switch changed: " + logSwitch);
	}
	
	private void dispatchServiceMsg(int what) {
		// The current intent travels as obj and ServiceHandler casts it back. For
		// MSG_WAHT_INTENT_NULL it is the previous intent or null, and the handler does not read
		// it.
		serviceHandler.obtainMessage(what, intent).sendToTarget();
	}

	private void init() {
		// Reads the stored debug and log preferences, picks the test or official server from the
		// debug flag, then copies the choice into the broker fields that connect() uses.
		BuildConfig.ANALYTIC_DEBUG = PushUtil.getDebugPreference(this); // test or release
		BuildConfig.LOG_SWITCH = PushUtil.getLogPreference(this); // true or false
		Logger.d(TAG, "init: debug--> " + BuildConfig.ANALYTIC_DEBUG + "log--> "
				+ BuildConfig.LOG_SWITCH);
		
		if(BuildConfig.ANALYTIC_DEBUG) {
			PushConfiguration.MQTT_SERVER = "dev-mqtt.push.example";
			PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.TEST_MQTT_SERVER_PORT;
		} else {
			PushConfiguration.MQTT_SERVER = "mqtt.push.example";
			PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.OFFICIAL_MQTT_SERVER_PORT;
		}
		
		BROKER_IP = PushConfiguration.MQTT_SERVER;
		BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;
		
	}

	/**
	 * 监听应用卸载，移除该应用对应的topic
	 */
	private BroadcastReceiver packageActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(
					Intent.ACTION_PACKAGE_REMOVED)) {
				// The data string has the form "package:name", so index 1 after splitting on ':'
				// is the removed package name.
				String[] dataArr = intent.getDataString().split(":");
				Logger.d(TAG, "package is uninstalled: " + dataArr[1]);
				
				// The map is keyed by topic, so finding the topic takes a linear scan; only the
				// first topic that maps to this package is removed.
				if(packages.containsValue(dataArr[1])) {
					String target = "";
					for(Map.Entry<String, String> entry : packages.entrySet()) {
						if(entry.getValue().equals(dataArr[1])) {
							target = entry.getKey();
							break;
						}
					}
				    clients.remove(target);
				    packages.remove(target);
				    // Persisted before the unsubscribe is queued, so a restart will not restore
				    // the removed topic.
				    backupData();
				    if(subcribedTopics.contains(target)) {
				    	// The unsubscribe runs on the event thread and only for topics the broker
				    	// had accepted.
				    	eventHandler.obtainMessage(MSG_WHAT_REMOVE_TOPIC, target).sendToTarget();
				    }
				}
			}
		}
	};
	
	/**
	 * Serialises the maps as "topic=switch/package" entries joined by commas, e.g.
	 * "t1=true/p1,t2=false/p2". Entries with a null topic are skipped, and a missing package name
	 * is written as the text null.
	 */
	private void backupData() {
		StringBuilder value = new StringBuilder();
		for(Map.Entry<String, Boolean> topic : clients.entrySet()) {
			String key = topic.getKey();
			String packageName = packages.get(key);
			
			if(key != null) {
				value.append(key).append("=").append(topic.getValue()).append("/").append(packageName).append(",");
			}
		}
		if(value.length() > 0)
			value.deleteCharAt(value.length() - 1);
		Logger.d(TAG, "backup data : " + value.toString());
		PushUtil.setBackupPreference(this, "backup_clients_pkg", value.toString());
	}
	
	private void getBackupData() {
		// An empty stored value splits into a single empty string, which the length check skips.
		// Each entry is parsed back the way backupData wrote it: "t1=true/p1" gives topic t1,
		// switch true and package p1. Any switch text other than "true" becomes false. Entries are
		// merged into the existing maps rather than replacing them.
		String values = PushUtil.getBackupPreference(this, "backup_clients_pkg", "");
		String[] pkgs = values.split(",");
		
		for(int i=0; i<pkgs.length; i++) {
			if(pkgs[i].length() == 0) {
				continue;
			}
			String[] pkg = pkgs[i].split("=");
			String topic = pkg[0];
			String[] pattern = pkg[1].split("/");
			String state = pattern[0];
			String pkgName = pattern[1];
			
			packages.put(topic, pkgName);
			if(state.equals("true")) {
				clients.put(topic, true);
			} else {
				clients.put(topic, false);
			}
		}
		
		Logger.d(TAG, "loaded backup topics set: " + clients);
		Logger.d(TAG, "loaded backup Packages set: " + packages);
	}
	
	/**
	 * 连接 MQTT服务器
	 */
	private boolean connect() {
		// Creates a fresh PushControl and callback on every call. On failure both are nulled, so
		// callers' null checks treat the service as never connected.
		String clientId = PushUtil.getClientId(this);
		Logger.d(TAG, "connect clientId: " + clientId);
		Logger.d(TAG, "connect port: " + BROKER_PORT);

		pushCallback = new PushCallbackImp(this);
		pushManager = new PushControl(this, BROKER_IP, BROKER_PORT, clientId, pushCallback);
		// Gives PushControl the event thread so it can post its own analytics events there.
		pushManager.setEventHandler(eventHandler);
		boolean state = pushManager.connect();
		if(!state) {
			pushManager = null;
			pushCallback = null;
		} 
		return state;
	}
	
	private boolean startPush(String topic) {
		return startPush(new String[]{topic});
	}

	private boolean startPush(String[] topics) {
		boolean subscribeFlag = false;
		// Set before any check, so it becomes true even when pushManager is null or the
		// subscription fails.
		hasSubscriber = true;
		Logger.d(TAG, "#1: hasSubscriber = true");
			if(pushManager != null) {
				if(pushManager.isConnected()) { 
					Logger.d(TAG, "start to subscribe ");
					// Connected path: on success every topic is recorded; on failure every topic
					// is removed, so the set never claims an unacknowledged topic.
					boolean state = pushManager.subscribe(topics);
					subscribeFlag = state;
					if(subscribeFlag) {
						for(int i=0; i<topics.length; i++) {
							subcribedTopics.add(topics[i]);
						}
					} else {
						Logger.d(TAG, "startPush: subscribe failed and do not add the topic to subscribedTopics");
						//如果订阅失败，如上订阅状态，移除
						for(int i=0; i<topics.length; i++) {
							if(subcribedTopics.contains(topics[i])) {
								subcribedTopics.remove(topics[i]);
							}
						}
					}
				} else {
					Logger.d(TAG, "restart state: " + pushManager.isConnected());
					// Disconnected path: reconnects the same PushControl and then subscribes. A
					// failure here leaves subcribedTopics unchanged. The method returns false
					// whenever pushManager is null.
					boolean connectFlag = pushManager.connect();
					if(connectFlag) {
						boolean state = pushManager.subscribe(topics);
    					subscribeFlag = state;
    					if(subscribeFlag) {
							for(int i=0; i<topics.length; i++) {
								subcribedTopics.add(topics[i]);
							}
						}
					}
				}
			} 
		
		return subscribeFlag;
	}

	private void stopPush(int flag) {
		// Cleared first, so topics are dropped even when there is no connection. Nulling the
		// manager makes the next connect() build a new one.
		subcribedTopics.clear();
		if(pushManager != null) {
			pushManager.disConnect(flag);
			pushManager = null;
			pushCallback = null;
		}
	}

	private String getStringApps(Map<String, Boolean> clients) {
		Logger.d(TAG, "getStringApps(): " + clients);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Boolean> entry: clients.entrySet()) {
			String key = entry.getKey();
			// Takes the last character of each topic. For topics "x1" and "y2" the result is
			// "1,2", in HashMap iteration order.
			sb.append(key.substring(key.length()-1)).append(",");
		}
		
		String result;
		if(sb.length() > 0) {
			result = sb.substring(0, sb.length() - 1);
		} else {
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * 拼接需要推送的topic
	 * 
	 * @param clients
	 * @return
	 */
	private String getStringTopics(Map<String, Boolean> clients) {
		Logger.d(TAG, "getStringTopics(): " + clients);
		StringBuilder sb = new StringBuilder();
		// Has a side effect: any enabled topic sets hasSubscriber true. It never sets it false.
		// Null keys are skipped in the joined list.
		if(clients.values().contains(true)) {
			Logger.d(TAG, "clients has open state app");
			hasSubscriber = true;
		}
		for (Map.Entry<String, Boolean> entry: clients.entrySet()) {
			if(entry.getKey() != null) {
				sb.append(entry.getKey()).append(",");
			}
		}
		
		String result;
		if(sb.length() > 0) {
			result = sb.substring(0, sb.length() - 1);
		} else {
			result = sb.toString();
		}
		return result;
	}
	
	private String[] getStringArrayTopicsPattern(Map<String, Boolean> clients) {
		int index = 0;
		// Two passes, a count and then a fill, so the array has exactly the enabled topics. For
		// {a=true, b=false, c=true} the result is [a, c], in map order.
		for(Map.Entry<String, Boolean> client : clients.entrySet()) {
			if(client.getValue()) {
				index++;
			}
		}
		
		String[] topics = new String[index];
		int count = 0;
		for(Map.Entry<String, Boolean> entry: clients.entrySet()) {
			if(entry.getValue()) {
				topics[count++] = entry.getKey();
			}
		}
		
		return topics;
	}

	class EventHandler extends Handler {

		public EventHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			String eventName = (String) msg.obj;
			// For MSG_WHAT_REMOVE_TOPIC, obj is a topic rather than an event name, so that removal
			// also passes through this gate and runs only while hasSubscriber is true.
			if(hasSubscriber || eventName.equals("PUSH_用户关闭推送") 
					|| eventName.equals("PUSH_用户打开推送") 
					|| eventName.equals("PUSH_MQTT进程开启")) {
				String topics, apps;
				switch (msg.what) {
				case MSG_WHAT:
					// For the process-start and connected events, topics and apps are computed
					// from the current clients map when the message is handled; other events use
					// the values captured in the bundle.
					if(!eventName.equals("PUSH_MQTT进程开启") && !eventName.equals("PUSH_MQTT成功连接")) {
						Bundle data = msg.getData();
						topics = data.getString("event_topics");
						apps = data.getString("event_apps");
					} else {
						topics = getStringTopics(clients);
						apps = getStringApps(clients);
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("topics", topics);
					params.put("apps", apps);
					params.put("ver", "2.1");
					
					// This name includes a trailing space, matching the event posted from
					// CMD_CHANGE_NETWORK_STATE; the two strings must stay identical for netype to
					// be added.
					if("PUSH_用户网络切换 ".equals(eventName)) {
						String netype = PushUtil.getNetworkType(PushService.this);
						params.put("netype", netype);
					}
					Logger.d(TAG, "event triggerred: " + eventName);
					EventDataPackage data = new EventDataPackage(eventName, params);
					cdm.send(data);
					break;
				case MSG_WHAT_REMOVE_TOPIC:
				    String target = (String)msg.obj;
				    Logger.d(TAG, target + " is uninstalled, so unsubscribe the topic");
				    pushManager.unsubscribe(target);
				    subcribedTopics.remove(target);
					break;
				default:
					break;
				}
			} else {
				Logger.d(TAG, "hasSubscriber = false");
			}
		}
	}

	class PushCallbackImp implements PushCallback {
		private Context context;

		public PushCallbackImp(Context context) {
			this.context = context;
		}

		@Override
		public void connectionLost(Throwable cause) {
			// Clears every subscription marker and sets isLost, so the next state check rebuilds
			// the connection even if isConnected still reports true.
			SUBSCRIBED = false;
			subcribedTopics.clear();
			int reasonCode = ((MqttException) cause).getReasonCode();
			Logger.d(TAG, "connection lost code: " + reasonCode);
			Logger.d(TAG, "connection lost reason : " + ((MqttException) cause).getCause());
			// Reason code 32000 is the only one reported as a heartbeat-failure event.
			if(reasonCode == 32000) {
				handleCollectEvent("PUSH_MQTT接收心跳失败", getStringTopics(clients), getStringApps(clients));
				Logger.d(TAG, "receive heart beat failed！");
			}
			isLost = true;
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
			Logger.d(TAG, "delivery completed! " + token.toString());
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			// Delegates to the three-argument form, using the message's own id for de-duplication.
			messageArrived(topic, message, message.getId());
		}

		@Override
		public void messageArrived(String topic, MqttMessage message, int msgId) throws Exception {
			StringBuilder sb = new StringBuilder();
			sb.append("topic = ").append(topic).append(" /Qos = ").append(message.getQos()).append(" /content = ")
					.append(message.toString()).append(" /is retained = ").append(message.isRetained())
					.append(" /is duplicate = ").append(message.isDuplicate());
			Logger.d(TAG, "push msg arrived: " + sb.toString());
			if(message.isDuplicate()) {
				Logger.d(TAG, "receive duplicate message : (msgId)" + msgId);
				handleCollectEvent("PUSH_重复消息", topic, topic.substring(topic.length() - 1));
				// 未发送过的重复消息才转发给目标应用
				if(!DBHelper.getInstance().queryMessageId(topic, msgId)) {
					Logger.d(TAG, "the msg has not been sent: " + msgId);
					if(Boolean.TRUE.equals(clients.get(topic))) {
						String packageName = packages.get(topic);
						Logger.d(TAG, "send push msg to target package: " + packageName);
						Intent msgIntent = new Intent();
						// On API 12 and above the flag lets the broadcast reach packages in the
						// stopped state.
						if(Build.VERSION.SDK_INT >= 12) {
							msgIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						}
						msgIntent.putExtra("push_msg_content", message.getPayload());
						msgIntent.setPackage(packageName);
						msgIntent.setAction("com.youku.android.pushsdk.action.MESSAGE");
						context.sendBroadcast(msgIntent);
						DBHelper.getInstance().insert(topic, msgId);
					}
				}
			} else if(Boolean.TRUE.equals(clients.get(topic))) {
				String packageName = packages.get(topic);
				Logger.d(TAG, "new msg id: " + (msgId == -1 ? 0 : msgId));
				Logger.d(TAG, "send push msg to target package: " + packageName);
				Intent msgIntent = new Intent();
				msgIntent.putExtra("push_msg_content", message.getPayload());
				msgIntent.setPackage(packageName);
				msgIntent.setAction("com.youku.android.pushsdk.action.MESSAGE");
				context.sendBroadcast(msgIntent);
				DBHelper.getInstance().insert(topic, msgId);
			} else {
				Logger.e(TAG, "new msg arrived,but the targetSwitch = false");
			}
		}
	}

	class ServiceHandler extends Handler {
		
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// For MSG_WHAT_NOTIFY_APPS, sent with sendEmptyMessageDelayed, obj is null; that case
			// never reads intent.
			Intent intent = (Intent) msg.obj;
			String[] topics;
			switch (msg.what) {
			case CMD.CMD_START_PUSH_SERVICE:
				Logger.d(TAG, "CMD_START_PUSH_SERVICE");
				boolean push_switch = intent.getBooleanExtra("video_notifi", true);
				String topic = intent.getStringExtra("topic");
				String packageName = intent.getStringExtra("package_name");
				// Every start registers or updates the topic's switch and package, even when the
				// service is offline.
				clients.put(topic, push_switch);
				packages.put(topic, packageName);
				
				Logger.d(TAG, "reCreateFlag = " + reCreateFlag);
				// Only the first start after onCreate posts the app notification, 5 s later, and
				// the process-start event.
				if(reCreateFlag) {
					reCreateFlag = false;
					serviceHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFY_APPS, 5 * 1000);
					
					handleCollectEvent("PUSH_MQTT进程开启", getStringTopics(clients), getStringApps(clients));
				}
				
				backupData();
				Logger.d(TAG, "subscribed set: " + clients.toString());
				Logger.d(TAG, "packages set: " + packages.toString());
				
				if(!Device.hasNetWork(PushService.this)) { //当前无网，不发起任何操作
					break;
				}
				
				// Subscribes only when the switch is on and the broker has not already accepted
				// the topic, reconnecting first if needed.
				if(push_switch && !subcribedTopics.contains(topic)) {
					Logger.d(TAG, "to subscribe topic: " + topic);
					if(pushManager == null
							|| (pushManager != null && pushManager.isConnected() == false)) {
						connect();
					}
					if(pushManager != null && pushManager.isConnected()) {
						startPush(topic);
					} else {
						Logger.d(TAG, "disconnected state now");
					}
				} 
				break;
			case CMD.CMD_RESTORE_FROM_DESTROY:
				Logger.d(TAG, "CMD_RESTORE_FROM_DESTROY");
				// Replaces both maps wholesale with the ones carried in the restart intent,
				// discarding anything already held.
				clients = (Map<String, Boolean>) intent.getSerializableExtra("destroy_preserved_clients");
				packages = (Map<String, String>) intent.getSerializableExtra("destroy_preserved_packages");
				Logger.d(TAG, "clients from destroy: " + clients);
				Logger.d(TAG, "reCreateFlag = " + reCreateFlag);
				if(reCreateFlag) {
					reCreateFlag = false;
					serviceHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFY_APPS, 5 * 1000);
					
					handleCollectEvent("PUSH_MQTT进程开启", getStringTopics(clients), getStringApps(clients));
				}
				topics = getStringArrayTopicsPattern(clients);
				if(!Device.hasNetWork(PushService.this)) { //当前无网，不发起任何操作
					break;
				}
				if(topics.length > 0) {
					if(pushManager == null || (pushManager != null && pushManager.isConnected() == false)) {
						connect();
					}
					if(pushManager != null && pushManager.isConnected()) {
						startPush(topics);
					}
				}
				break;
			case CMD.CMD_CHANGE_MQTT_SERVER:
				// Reached only when reCreateFlag is false. It updates the configuration and broker
				// fields, restarts the analytics manager for the new host, then moves the MQTT
				// connection.
				boolean isTestHost = intent.getBooleanExtra("isTestHost", false);
				Logger.d(TAG, "CMD_CHANGE_MQTT_SERVER: " + isTestHost);
				if(isTestHost) {
					PushConfiguration.MQTT_SERVER = "dev-mqtt.push.example";
					PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.TEST_MQTT_SERVER_PORT;
				} else {
					PushConfiguration.MQTT_SERVER = "mqtt.push.example";
					PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.OFFICIAL_MQTT_SERVER_PORT;
				}
				BuildConfig.ANALYTIC_DEBUG = isTestHost; // test or release
				BROKER_IP = PushConfiguration.MQTT_SERVER;
				BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;
				cdm.releaseResource();
				cdm.init(PushService.this);
				
				shiftMqttServer();
				break;
			case CMD.CMD_COLLECT_BASE_DATA:
				Logger.d(TAG, "CMD_COLLECT_BASE_DATA");
				
				// Base info is collected only while some topic has a subscriber; the connection
				// state is reported as false when there is no manager.
				if(hasSubscriber) {
					boolean isConnected = pushManager == null? false: pushManager.isConnected();
					cdm.collectBaseInfo(isConnected, getStringTopics(clients), getStringApps(clients));
				} else {
					Logger.d(TAG, "collect base info,but hasSubscribe = false");
				}
				break;
			case CMD.CMD_CHECK_MQTT_STATE:
				Logger.d(TAG, "CMD_CHECK_MQTT_STATE");
				// Three cases. Not connected: reconnect if any topic is enabled. Connected and
				// healthy: subscribe only the missing topics. Connected but SUBSCRIBED false or
				// isLost set: full reconnect. With no manager at all, a new connection is built.
				if(pushManager != null && Device.hasNetWork(PushService.this)) {
					String[] pushSubscribedTopics = getStringArrayTopicsPattern(clients);
					if(!pushManager.isConnected()) {
						if(pushSubscribedTopics.length > 0) {
							Logger.d(TAG, "MQTT is not connected,so reconnecting...");
							boolean state = connect();
							if(state) {
								startPush(pushSubscribedTopics);
							} 
						} else {
							Logger.d(TAG, "MQTT is not connected, and there is no subscriber recently");
						}
					} else if(pushManager.isConnected()){
						Logger.d(TAG, "isLost = " + isLost);
						// Computes the enabled topics the broker has not accepted, sizing the
						// array in a first pass. Enabled [a, b, c] with {a} accepted gives [b, c].
						if(SUBSCRIBED && !isLost) {
							Logger.d(TAG, "PushService.SUBSCRIBED = true");
							Logger.d(TAG, "all open state topics: " + PushUtil.printStringArray(pushSubscribedTopics));
							Logger.d(TAG, "subscribed topics: " + subcribedTopics);
							int diffCount = 0;
							for(int i=0; i<pushSubscribedTopics.length; i++) {
								if(!subcribedTopics.contains(pushSubscribedTopics[i])) {
									diffCount++;
								}
							}
							String[] nonSubscribedTopics = new String[diffCount];
							short count = 0;
							for(int i=0; i<pushSubscribedTopics.length; i++) {
								if(!subcribedTopics.contains(pushSubscribedTopics[i])) {
									nonSubscribedTopics[count++] =pushSubscribedTopics[i];
								}
							}
							Logger.d(TAG, "diff topics: " + PushUtil.printStringArray(nonSubscribedTopics));
							if(nonSubscribedTopics.length > 0) {
								Logger.d(TAG, "subscribe diff topics");
								startPush(nonSubscribedTopics);
							}
						} else {
							// Cleared here because the connect() below replaces the manager and
							// callback, starting a fresh connection.
							isLost = false;
							Logger.d(TAG, "PushService.SUBSCRIBED = false");
							if(pushSubscribedTopics.length > 0) {
								Logger.d(TAG, "MQTT is not connected,so reconnecting...");
								boolean state = connect();
								if(state) {
									startPush(pushSubscribedTopics);
								} 
							} else {
								Logger.d(TAG, "MQTT is not connected, and there is no subscriber recently");
							}
						}
					}
				} else if(pushManager == null && Device.hasNetWork(PushService.this)) {
						Logger.d(TAG, "pushManager = null,so connect,subscribe");
						String[] pushSubscribedTopics = getStringArrayTopicsPattern(clients);
						boolean state = connect();
						if(state) {
							startPush(pushSubscribedTopics);
						} else {
							Logger.d(TAG, "connect failed!(ACTION_PUSH_STATE)");
						}
				}
				break;
			case CMD.CMD_CHANGE_PUSH_SWITCH:
				Logger.d(TAG, "CMD_CHANGE_PUSH_SWITCH");
				// Updates both maps, sends the open or close event with the topic and its last
				// character, applies the change to the connection, then persists the maps.
				boolean switchState = intent.getBooleanExtra("video_notifi", true);
				String target = intent.getStringExtra("topic");
				String name = intent.getStringExtra("package_name");
				Logger.d(TAG, "push switch changed : " + switchState + " target: " + target);
				clients.put(target, switchState);
				packages.put(target, name);
				if(switchState) {
					handleCollectEvent("PUSH_用户打开推送", target, target.substring(target.length() - 1));
				} else {
					handleCollectEvent("PUSH_用户关闭推送", target, target.substring(target.length() - 1));
				}
				changeConnectState(target, switchState);
				Logger.d(TAG, "switch state changed, and backup data");
				backupData();
				break;
			case CMD.CMD_CHANGE_NETWORK_STATE:
				Logger.d(TAG, "CMD_CHANGE_NETWORK_STATE");
				boolean netSwitchState = intent.getBooleanExtra("network_switch", true);
				// On and off are throttled separately, and each timestamp is updated on every
				// broadcast of its kind.
				if(netSwitchState) {
					long currentTime = System.currentTimeMillis();
					long time = currentTime - netSwitchOpenLastTime;
					netSwitchOpenLastTime = currentTime;
					Logger.d(TAG, "current - netSwitchOpenLastTime = " + time);
					if(time > MULTI_BROADCAST_INTERVAL) {
						Logger.d(TAG, "ACTION_NETWORK_CHANGE");
						Logger.d(TAG, "network is available");
						handleCollectEvent("PUSH_用户网络切换 ", getStringTopics(clients), getStringApps(clients));
						String[] switchOneData = getStringArrayTopicsPattern(clients);
						if(switchOneData.length > 0) {
						    // Always builds a new PushControl through connect(), even if one
						    // exists.
						    boolean state = connect();
						    if(state) {
						        startPush(switchOneData);
						    } else {
						    	Logger.d(TAG, "connect failed(EVENT_NET_CHANGE)");
						    }
						}
					}  
				} else {
					long currentTime = System.currentTimeMillis();
					long time = currentTime - netSwitchCloseLastTime;
					netSwitchCloseLastTime = currentTime;
					Logger.d(TAG, "current - netSwitchCloseLastTime = " + time);
					if(time > MULTI_BROADCAST_INTERVAL) {
						Logger.d(TAG, "ACTION_NETWORK_CHANGE");
						Logger.d(TAG, "network is closed");
						handleCollectEvent("PUSH_用户网络关闭", getStringTopics(clients), getStringApps(clients));
						if(pushManager != null) {
							// Disconnects but keeps pushManager non-null, so CMD_CHECK_MQTT_STATE
							// later reconnects through its not-connected branch.
							pushManager.disConnect();
						}
					}  
				}
				break;
			case MSG_WAHT_INTENT_NULL:
				Logger.d(TAG, "MSG_WAHT_INTENT_NULL");
				// Restores the maps that backupData saved, then reconnects and resubscribes the
				// enabled topics if a network is available.
				getBackupData();
				Logger.d(TAG, "auto restart service action");
				String[] switchOneData = getStringArrayTopicsPattern(clients);
				if(Device.hasNetWork(PushService.this)) {
					if(switchOneData.length > 0) {
						boolean state = connect();
						if(state) {
					        startPush(switchOneData);
						} else {
							Logger.d(TAG, "intent = null,connect failed, so will not subscribe");
						}
					}
				}
				break;
			case MSG_WHAT_NOTIFY_APPS:
				Logger.d(TAG, "service handler: MSG_WHAT_NOTIFY_APPS");
				Intent notifyApps = new Intent();
				notifyApps.setAction("com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT");
				notifyApps.putExtra("from_push_service", true);
				Logger.d(TAG, "service handler: packages-> " + packages.values().toString());
				// The package list goes out as the collection's toString form, e.g. "[p1, p2]".
				notifyApps.putExtra("subscribed_packages", packages.values().toString());
				sendBroadcast(notifyApps);
				break;
			default:
				break;
			}
		}
	}

	private void changeConnectState(String topic, boolean state) {
		Logger.d(TAG, "func: changeConnectState");
		if(state) {
			// Set before the network check, so switching a topic on enables analytics even while
			// offline.
			hasSubscriber = true;
			Logger.d(TAG, "#2: hasSubscriber = true");
			if(!Device.hasNetWork(PushService.this)) {
				Logger.d(TAG, "network is not available");
				return;
			}
			if(pushManager == null ||  
				(pushManager != null && pushManager.isConnected() == false)) {
				Logger.d(TAG, "open connection when open push switch");
				boolean connectionState = connect();
				if(connectionState) 
					startPush(topic);
				 else 
					Logger.d(TAG, "connect failed, so will not subscribe");
			} else if(pushManager != null && pushManager.isConnected()) {
				startPush(topic);
			}
		}else {
			if(pushManager != null) {
				if(Device.hasNetWork(PushService.this) && pushManager.isConnected()) {
				    // Unsubscribes only when online and connected, and removes the topic from the
				    // set only if the broker call succeeded.
				    boolean unsubscribeState = pushManager.unsubscribe(topic);
				    if(unsubscribeState) {
				    	Logger.d(TAG, "remove topic from set: " + topic);
				    	subcribedTopics.remove(topic);
				    }
				}
				// When no accepted topic is left, the connection is torn down on the executor so
				// the disconnect does not block the service thread.
				if(subcribedTopics.isEmpty()) {
					hasSubscriber = false;
					Logger.d(TAG, "#3: hasSubscriber = false");
					executor.execute(new Runnable() {
						
						@Override
						public void run() {
							stopPush(0);
						}
					});
				}
			}
		}
	}
	
	private void shiftMqttServer() {
		// When offline it returns without touching the connection; the new broker fields take
		// effect on the next connect().
		if(!Device.hasNetWork(PushService.this)) { //当前无网
			return;
		}
		    Logger.d(TAG, "start to stop push");
		    // Drops the old connection and subscriptions, then connects to the newly chosen broker
		    // and resubscribes every enabled topic.
		    stopPush(0);
		    String[] pushSubscribedTopics = getStringArrayTopicsPattern(clients);
		    Logger.d(TAG, "start new connection");
            boolean state = connect();
            if(state) {
    		    startPush(pushSubscribedTopics);
            }
	}
}
