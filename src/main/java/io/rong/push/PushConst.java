/*
 * Holds constants shared by the push code: a preference name, version numbers taken from Build,
 * timing values, endpoint addresses, intent action strings and message object names. Fields in an
 * interface are implicitly public, static and final.
 */
package io.rong.push;

import io.rong.common.Build;

public interface PushConst {
    String PUSH_SHARE_PREFERENCE = "RongPush";
    
    int VERSION = Build.PUSH_VERSION;
    String PUSH_VERSION = Build.SDK_VERSION;
    

    /**
     * 2 × 3600 × 1000 = 7,200,000 milliseconds.
     */
    long NAVIGATION_IP_EXPIRED_TIME = 2 * 3600 * 1000L; // 2 hours

    /**
     * 180000 milliseconds is three minutes.
     */
    int HEARTBEAT_INTERVAL = 180000;

    String URL_PACKAGE_UNINSTALL = "http://api.cn.ronghub.com/user/offline.json";

    String URL_PUSH_SERVER = "http://nav.cn.ronghub.com/navipush.json";

    String URL_STATISTIC = "https://stats.cn.ronghub.com/active.json";

    /**
     * CommandService.onHandleIntent checks intents for this action before running a version sync.
     */
    String ACTION_SYNC_VERSION = "io.rong.push.check_version";

    /**
     * Action strings are grouped here so callers write PushConst.PushAction.ACTION_CONNECT and so
     * on.
     */
    public static class PushAction {
        // push service actions
        public static final String ACTION_CONNECT = "io.rong.push.Connect";
        public static final String ACTION_DISCONNECT = "io.rong.push.Disconnect";
        public static final String ACTION_PUSH_MESSAGE_ARRIVED = "io.rong.push.message";
        public static final String ACTION_PUSH_COMMAND = "io.rong.command";
        public static final String ACTION_HEARTBEAT = "io.rong.push.HeartBeat";
        public static final String ACTION_STOP_HEART = "io.rong.push.StopHeartBeat";
    }
    
    /**
     * Message object name strings, grouped like the actions above.
     */
    public static class ObjectName{
    	public static final String RC_OBJECT_VOIP_ACCEPT_MSG = "RC:VoipAcceptMsg";
    	public static final String RC_OBJECT_VOIP_CALL_MSG = "RC:VoipCallMsg";
    	public static final String RC_OBJECT_VOIP_FINISH_MSG = "RC:VoipFinishMsg";
    }
    
    public static final int VERSION_CODE = 20001;
    
}
