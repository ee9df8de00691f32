/*
 * Shared constants for the command code: intent actions and permission strings, intent extra keys,
 * shared-preference names and keys, directory and file names, placeholder tokens for script text,
 * network error codes, timing limits, log tags and a shared lock object. The class only holds
 * values, so each meaning comes from where the value is read.
 */
package com.alipay.mobile.command.util;

public class CommandConstans {

	/**
	 * Intent extra keys for a notification: body, unique flag, receiver and type.
	 */
	public static final String NOTIFY_BODY = "BODY";

	public static final String NOTIFY_NOTIFICATION_UNIQUE_FLAG = "NOTIFICATION_UNIQUE_FLAG";

	public static final String NOTIFY_RECEIVER = "NOTIFY_RECEIVER";

	public static final String NOTIFY_TYPE = "NOTIFY_TYPE";

	/**
	 * B_TRIGGER_NOTIFY below holds the same action string, so both constants match the same
	 * broadcasts.
	 */
	public static final String COMMAND_NOTIFY_RECEIVE = "com.alipay.mobile.command.NOTIFY";

	/**
	 * Permission name for the command trigger broadcasts.
	 */
	public static final String COMMAND_NOTIFY_PERMISSION = "com.alipay.mobile.command.trigger.permission";
	public static final String PARAM_PKG_NAME = "PACKAGE_NAME";
	public static final String TRIGGER_BIZ_CONTEXT = "trigger_biz_context";

	public static final String TRIGGER_FM_CONTEXT = "trigger_fm_context";
	/**
	 * Name of a SharedPreferences file; the next two constants are keys inside it.
	 */
	public static final String TRIGGER_TIME_SHARED_PREFERENCES = "trigger_time_share";
	public static final String TRIGGER_TIME_KEY = "trigger_time_key";
	public static final String SYSTEM_TIME_KEY = "system_time_key";
	/**
	 * Key name only; RUNTIME_PARAM further down is the literal token "${RuntimeParam}".
	 */
	public static final String RUNTIME_PARAM_KEY = "useRuntimeParam";
	public static final String B_TRIGGER_SECURITY_LOGIN = "com.alipay.security.login";
	public static final String B_TRIGGER_NOTIFY = "com.alipay.mobile.command.NOTIFY";
	// 配置信息存储目录
	public final static String DIR_META = "meta";
	// 命令执行脚本存储目录
	public final static String DIR_CMD = "cmd";
	// 文件下载存储目录
	public final static String DIR_DOWNLOAD = "download";
	// 动态存活信息存储目录
	public final static String DIR_DYNAMIC = "dynamic";

	/**
	 * Literal token searched for in text, like JS_UUIT_REPLACE and RUNTIME_PARAM below, not a key
	 * or a file name.
	 */
	public final static String JS_FUNCTION_REPLACE = "##exejs##";
	// 拓展脚本目录
	public final static String DIR_EXT = "ext";
	// 任务执行成功关键字
	public final static String JS_EXT_COMMAND_FINISH = "js-ext-command-finish";
	// 任务执行失败关键字
	public final static String JS_EXT_COMMAND_ERROR = "js-ext-command-error";
	// RPC连接到命令中心异常
	public final static int NETWORK_CONNECTION_EXCEPTION = 0x3;
	// RPC服务器不可用异常
	public final static int NETWORK_UNAVAILABLE = 0x1;
	// SSl异常
	public final static int NETWORK_SSL_EXCEPTION = 0x2;
	// 数据传输Socket异常
	public final static int NETWORK_SOCKET_EXCEPTION = 0x4;
	// 调用RPC异常
	public final static int NETWORK_SERVER_EXCEPTION = 0x5;
	// IO异常
	public final static int NETWORK_IO_EXCEPTION = 0x6;
	// RPC调度异常
	public final static int NETWORK_SCHEDULE_ERROR = 0x7;
	// 未知错误
	public final static int NETWORK_UNKNOWN_ERROR = 0x0;
	// 线程空闲心跳时间
	public final static int TIME_POLLING_TASK_INTERVAL_MILL = 10;
	/**
	 * 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours, the same as the default sysSynInterval in
	 * ConfigSwitcher.
	 */
	public final static int TIME_POLLING_SYN_INTERVAL_MILL = 3 * 60 * 60 * 1000;
	// 任务执行中心队列任务长轮训超时
	public static final long TIME_FUTURE_TIME_OUT_MILL = 60 * 1000l;
	// 客户端资源加载超时
	public static final int RESOURCE_LOAD_CONTINUE_TIME = 20;
	// 不重复任务自动释放失效时间
	public static final int TIME_REPEATTASK_EXPIRE_MILL = 8 * 60 * 1000;

	/**
	 * A plain Object whose only use is as a monitor shared by synchronized blocks in different
	 * classes.
	 */
	public static final Object TASK_EXTS_YNLOCK = new Object();
	/**
	 * Base directory name; the tags that follow are log tag strings.
	 */
	public static final String BASE_DIR_SD = "sd";
	public static final String TAG_MANAGER = "manager";
	public static final String TAG_MONITOR = "monitor";
	public static final String TAG_UTIL = "util";
	public static final String TAG_RPC_PROCESS = "RpcProcess";
	public static final String TAG_LISTENER_MANAGER = "listener";

	public static final String TAG_RPC_INVOKE = "rpc_invoke";

	public static final String TAG_TRIGGER = "trigger";
	public static final String TAG_COMMAND = "command";

	public static final String TAG_SERIALIZE = "serialize";

	public static final String TAG_SCRIPT = "script";
	// 时间任务串行线程池名称
	public static final String THREAD_POOL_SERVICE_NAME = "service_triger";
	// 异常任务监控线程池名称
	public static final String THREAD_POOL_LISTENER_NAME = "listener_triger";
	// 命令类名
	public static final String COMMAND_CLASS_FULLPATH = "class_path";
	// push数据载体
	public static final String PUSH_DATA = "push_ext";

	/**
	 * Broadcast action string for push-driven resource updates.
	 */
	public static final String B_TRIGGER_PUSH_ACTION = "com.alipay.mobile.push.CMD_RESUPDATE";

	public static final String CONFIG_PROPERTY = "config_property";

	// rpc Invoke HttpClient User-Agent
	public static final String HTTP_CLIENT_NAME = "android";

	public final static String INTENT_NET_CHANGE_KEY = "INTENT_NET_CHANGE_KEY";

	/**
	 * The platform's connectivity-change broadcast action string.
	 */
	public final static String B_TRIGGER_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	// uuid替换关键字
	public final static String JS_UUIT_REPLACE = "##taskUUID##";

	/**
	 * Key under which the trigger type is carried.
	 */
	public final static String TRIGGER_TYPE = "trigger_type";
	// 运行时参数返回参数接入
	public final static String RUNTIME_PARAM = "${RuntimeParam}";

	// 数据存储前缀
	public final static String PUSH_BIZ_PRE = "command";

	/**
	 * ConfigSwitcher passes this to Context.getDir as a directory name and stores cmdconfig.cf
	 * inside it.
	 */
	public final static String FILE_CMD_CONFIG = "fileCmdConfig";

	public final static String FILE_APK_CACHE = "installApkCache";

	public final static String FILE_APK_OTP_CACHE = "installApkOtpCache";

	/**
	 * File names for serialized command, task and runtime task metadata.
	 */
	public final static String FILE_COMMAND_META = "commandMeta.config";

	public final static String FILE_TRASK_META = "taskMeta.config";

	public final static String FILE_RUNTIME_TRASK_META = "taskRuntimeMeta.config";

	public final static String DOWNLOAD_META = "dmeta";

	/**
	 * Despite its name this holds a comma.
	 */
	public final static String DOT = ",";

	public final static String COOKIE_DOMAIN_ALIPAY_COM = "alipay.com";
	public final static String COOKIE_DOMAIN_ALIPAY_NET = "alipay.net";

	/**
	 * "#" is also each character of KEY_VALUE_SPLIT ("##"), so splitting on ALARM_BAR would also
	 * cut at a "##" separator.
	 */
	public final static String ALARM_BAR = "#";

	public final static String VERTICAL_BAR = "|";

	public static final String SPLIT_DIR = ":";

	/**
	 * Keys for stored paths: base path, external storage path and meta path.
	 */
	public static final String KEY_BASEPATH = "base_path";

	public static final String KEY_EXTERNALSTORAGEPATH = "ext_store_path";

	public static final String KEY_METAPATH = "meta_path";

	public static final String KEY_VALUE_SPLIT = "##";

	public static final String RUNTIME_CONFIG_META = "runtimeConfig.config";

	public final static String SERVICE_INITIAL_FLAG = "service_initial_flag";

	public static final String WALLET_PACKAGE_NAME = "com.eg.android.AlipayGphone";

	public static final String WALLET_PACKAGE_NAMERC = "com.eg.android.AlipayGphoneRC";

	/**
	 * 0x111 is 273, used as a message code.
	 */
	public final static int MESSAGE_TASK = 0x111;

}
