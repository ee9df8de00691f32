/*
 * Keeps a long-lived push connection open as a sticky Android service and turns each incoming push
 * frame into a broadcast for the app it names. onStartCommand queues every start Intent onto a
 * background HandlerThread, and onHandleIntent there hands the connect, heartbeat and disconnect
 * actions to one PushHandler. Before connecting, the handler needs a host:port from a navigation
 * HTTP endpoint, and that answer is cached in SharedPreferences for two hours. Each heartbeat
 * sends a ping and arms a delayed runnable, which reconnects unless a ping response cancels it
 * within eight seconds.
 */
package io.rong.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.youku.config.ServerSetting;

import io.rong.common.DeviceUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.AppVersion;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    /**
     * Static so that the static ping-timeout runnable can reach it; each onCreate replaces it with
     * a handler bound to the new service instance.
     */
    private static PushHandler mPushHandler;

    private final static String TAG = "PushService";

    /**
     * Looper from the HandlerThread
     */
    private volatile Looper mServiceLooper;
    /**
     * Bound to the background looper, so queued intents and the ping-timeout runnable all run one
     * at a time on that single thread, off the main thread.
     */
    private volatile ServiceHandler mServiceHandler;

    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private final static long IP_EXPIRE_TIME = 2 * 60 * 60 * 1000;

    /**
     * Returns the cached address while it is non-empty and not older than IP_EXPIRE_TIME, and
     * otherwise asks the server through the overload below. The catch falls back to the old cached
     * value only when something throws out of getDeviceId or the overload. The overload catches
     * its own request failures and returns an empty string for them.
     */
    private String getNavigationAddress() {

        SharedPreferences ipTimePreferences = getSharedPreferences("RongPush", 0);
        String prevIp = ipTimePreferences.getString("navigation_ip_value", "");
        // Defaults to -1 when nothing was saved, but an empty saved address already forces a fetch
        // before this time matters.
        long prevIpTime = ipTimePreferences.getLong("navigation_time", -1);
        long nowTime = System.currentTimeMillis();
        RLog.i(this, "getNavigationAddress.", "ip:" + prevIp);
        // The bound is inclusive: an address saved at time T is reused by a call at T + 7,200,000
        // and fetched again at T + 7,200,001.
        if (!TextUtils.isEmpty(prevIp) && nowTime <= (prevIpTime + IP_EXPIRE_TIME)) {// Valid
            return prevIp;
        }
        String navigationInfo;
        try {
            String deviceId = DeviceUtils.getDeviceId(this);
            navigationInfo = getNavigationAddress(deviceId);
        } catch (Exception e) {
            navigationInfo = prevIp;
        }

        return navigationInfo;
    }

    /**
     * Saves the address and its fetch time together, so the expiry test in getNavigationAddress()
     * measures from this fetch; apply() writes the change asynchronously.
     */
    private void saveNavigationInfo(String addressInfo, long saveTime) {
        SharedPreferences ipTimePreferences = getSharedPreferences("RongPush", 0);
        SharedPreferences.Editor editor = ipTimePreferences.edit();
        editor.putString("navigation_ip_value", addressInfo);
        editor.putLong("navigation_time", saveTime);
        editor.apply();
    }

    /**
     * Posts the device id as form data, reads the whole reply as UTF-8 JSON and, when "code" is
     * "200", returns the "server" field and caches it with the current time. Any other code, or
     * any exception, returns an empty string. connect() splits the result on ':' into host and
     * port, so the server field is read as "host:port".
     */
    public String getNavigationAddress(String deviceid) {
        String navigationIP = "";
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        try {
            String restApi = "http://nav.cn.ronghub.com" + "/navipush.json";
            // The request goes to whatever ServerSetting.url returns for this URL, not to the
            // literal above.
            restApi = ServerSetting.url(restApi);
            URL url = new URL(restApi);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            // Asking for the output stream already opens the connection, so the body is fully
            // written and closed here, and the later connect() call has no further effect.
            OutputStream os = connection.getOutputStream();
            OutputStreamWriter outWriter = new OutputStreamWriter(os, "UTF-8");
            BufferedWriter writer = new BufferedWriter(outWriter);
            StringBuilder postBuilder = new StringBuilder();
            postBuilder.append("deviceId=").append(deviceid);

            writer.write(postBuilder.toString());
            writer.flush();
            writer.close();
            os.close();
            connection.connect();
            in = new BufferedInputStream(connection.getInputStream());

            ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
            int len;
            // Copies the reply one byte at a time; the BufferedInputStream wrapper keeps these
            // single-byte reads from hitting the socket each time.
            while ((len = in.read()) != -1) {
                bos.write(len);
            }
            JSONObject jsonObject = new JSONObject(bos.toString("UTF-8"));
            // optString gives "" when "code" is missing, so a reply without a code counts as a
            // failure and nothing is cached.
            if (jsonObject.optString("code").equalsIgnoreCase("200")) {
                navigationIP = jsonObject.optString("server");
                RLog.i(this, "getNavigationAddress.", "address:" + navigationIP);
                saveNavigationInfo(navigationIP, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the stream is closed and the
            // connection dropped on the error path too.
            return navigationIP;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
            if (connection != null && (connection instanceof HttpURLConnection)) {
                connection.disconnect();
            }
        }
        return navigationIP;

    }


    /**
     * Owns the current PushClient and the isClientConnected flag, which is the only connection
     * state that connect, heartbeat and disConnect check. The nested callback classes set that
     * flag from the client's connect, disconnect and ping events.
     */
    private final class PushHandler {
        Context mContext;

        PushClient pushClient;

        /**
         * Set true only when a CONNACK reports ACCEPTED. Cleared by disConnect, a failed ping,
         * onError and each handled disconnect status.
         */
        boolean isClientConnected = false;

        public PushHandler(Context context) {
            mContext = context;
        }

        private class PushClientListener implements PushClient.ClientListener {

            @Override
            public void messageArrived(PushProtocalStack.PublishMessage message) {

                // Turns the payload into a Bundle and broadcasts it with action
                // "io.rong.push.message", limited to the package named in the payload. A payload
                // that is not valid JSON is logged and dropped.
                Intent pintent = new Intent();
                if (message != null && message.getDataAsString() != null) {
                    Log.i(TAG, message.getDataAsString());
                    Bundle bundle;
                    try {
                        bundle = parsePushMsgFromJson(message.getDataAsString());
                    } catch (JSONException e) {
                        System.err.println("Error json string!");
                        e.printStackTrace();
                        return;
                    }
                    Log.i(TAG, "the package name is " + bundle.getString("packageName"));

                    pintent.setAction("io.rong.push.message");
                    String packageName = bundle.getString("packageName");
                    if (packageName == null) {
                        RLog.i(this, "messageArrived", "packageName is null!!!!");
                        return;
                    }
                    // When the target package is reported as uninstalled, the server is told, but
                    // the broadcast below is still sent.
                    if (PushContext.getInstance().isPackageUninstalled(packageName)) {
                        String tId = bundle.getString("tId");
                        String deviceId = DeviceUtils.getDeviceId(PushService.this);
                        String appId = bundle.getString("appId");
                        if (tId != null && deviceId != null && appId != null && packageName != null) {
                            try {
                                NotifyServerPackageUninstalled(tId, deviceId, appId, packageName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    pintent.setPackage(bundle.getString("packageName"));
                    // From API 12 on, broadcasts skip apps in the stopped state unless
                    // FLAG_INCLUDE_STOPPED_PACKAGES is set, so this lets a stopped target app
                    // still receive the message.
                    if (android.os.Build.VERSION.SDK_INT >= 12) {
                        pintent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    pintent.putExtras(bundle);
                    PushService.this.sendBroadcast(pintent);
                } else {
                    RLog.i(PushService.this, "Received", "the message received from server is null!!!");
                }

            }
        }

        /**
         * Posts the user, device, app key and package name as form data and only logs when the
         * reply code is "200". Every failure is caught and printed, and nothing is returned, so
         * the caller can't tell whether the server was reached.
         */
        private void NotifyServerPackageUninstalled(String tId, String deviceId, String appKey, String packageName) {
            HttpURLConnection connection = null;
            BufferedInputStream in = null;
            try {
                String restApi = "http://api.cn.ronghub.com" + "/user/offline.json";
                restApi = ServerSetting.url(restApi);
                URL url = new URL(restApi);
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                OutputStream os = connection.getOutputStream();
                OutputStreamWriter outWriter = new OutputStreamWriter(os, "UTF-8");
                BufferedWriter writer = new BufferedWriter(outWriter);
                StringBuilder postBuilder = new StringBuilder();
                postBuilder.append("userId=").append(tId).
                        append("&deviceId=").append(deviceId).
                        append("&App-Key=").append(appKey).
                        append("&packageName=").append(packageName);
                writer.write(postBuilder.toString());
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                in = new BufferedInputStream(connection.getInputStream());

                ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
                int len;
                while ((len = in.read()) != -1) {
                    bos.write(len);
                }
                JSONObject jsonObject = new JSONObject(bos.toString("UTF-8"));
                if (jsonObject.optString("code").equalsIgnoreCase("200")) {
                    RLog.i(this, "PushService", "NotifyServerPackageUninstalled, return 200! ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {

                    }
                }
                if (connection != null && (connection instanceof HttpURLConnection)) {
                    connection.disconnect();
                }
            }

        }


        /**
         * Converts a push message JSON string into a Bundle.
         *
         * @param jstr Push msg json string.
         * @return json key/value converted to Bundle.
         * @throws JSONException Json string is wrong formatted.
         */
        private Bundle parsePushMsgFromJson(String jstr) throws JSONException {

            // Empty input is only logged. Parsing then goes ahead, and new JSONObject("") throws
            // JSONException, which messageArrived catches.
            if (TextUtils.isEmpty(jstr)) {
                Log.e(TAG, "parsePushMsgFromJson jstr is null");
            }

            Bundle bundle = new Bundle();

            JSONObject jsonObject = new JSONObject(jstr);
            Log.i(TAG, "parsePushMsgFromJson.the packageName is:" + jsonObject.optString("packageName"));
            // Two keys are renamed on the way into the Bundle: "timestamp" becomes "receivedTime"
            // and "appData" becomes "pushData". Any missing top-level key is stored as "".
            bundle.putString("receivedTime", jsonObject.optString("timestamp"));
            bundle.putString("objectName", jsonObject.optString("objectName"));
            bundle.putString("packageName", jsonObject.optString("packageName"));
            bundle.putString("appId", jsonObject.optString("appId"));
            bundle.putString("pushData", jsonObject.optString("appData"));
            bundle.putString("fromUserId", jsonObject.optString("fromUserId"));
            bundle.putString("fromUserName", jsonObject.optString("fromUserName"));
            bundle.putString("title", jsonObject.optString("title"));
            bundle.putString("content", jsonObject.optString("content"));
            bundle.putString("channelType", jsonObject.optString("channelType"));
            bundle.putString("channelId", jsonObject.optString("channelId"));
            bundle.putString("channelName", jsonObject.optString("channelName"));

            // "rc" is required: getJSONObject throws JSONException when it is absent, so the whole
            // message is dropped. "ext" is optional and is stored back as a JSON string under
            // "extra".
            JSONObject rcJson = jsonObject.getJSONObject("rc");
            bundle.putString("tId", rcJson.optString("tId"));
            bundle.putString("id", rcJson.optString("id"));
            if (rcJson.has("ext") && rcJson.getJSONObject("ext") != null) {
                bundle.putString("extra", rcJson.getJSONObject("ext").toString());
            }
            Log.i(TAG, "parsePushMsgFromJson.the tId is:" + rcJson.optString("tId"));

            return bundle;
        }


        /**
         * Returns at once when a client is already connected. Otherwise it resolves the navigation
         * address, builds a new PushClient and starts connecting; the flag turns true only later,
         * in ClientConnectCallback.onConnected. For example, "host:8000" connects to host "host"
         * on port 8000. An address without a port, or with a non-numeric one, throws, and the
         * catch then schedules the next heartbeat so the attempt repeats later.
         */
        public void connect(Intent intent) {
            RLog.i(this, "PushHandler", "ConnectToServer,isClientConnected = " + isClientConnected);

            // Holding the class lock keeps two callers from each building a client while the flag
            // is still false.
            synchronized (PushHandler.class) {
                if (isClientConnected) {
                    if (intent != null) {
                        PushReceiver.completeWakefulIntent(intent);
                    }
                    return;
                }

                try {

                    String deviceId = DeviceUtils.getDeviceId(mContext);

                    RLog.i(this, "connect.", "deviceId:" + deviceId);
                    String navigationIp = getNavigationAddress();
                    RLog.i(this, "connect.", "navigationIP:" + navigationIp);
                    if (!TextUtils.isEmpty(navigationIp)) {

                        String[] ips = navigationIp.split(":");

                        pushClient = new PushClient(deviceId, "1", "", DeviceUtils.getPhoneInformation(mContext), new PushClientListener(), new PingSuccessListener());
                        pushClient.connect(ips[0], Integer.parseInt(ips[1]), new ClientConnectCallback());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isClientConnected = false;
                    PushContext.getInstance().startNextHeartbeat(PushConst.HEARTBEAT_INTERVAL);
                } finally {
                    // The wakeful intent is completed whether the attempt succeeded or threw, just
                    // as on the early return above, so the receiver's hold on it always ends.
                    if (intent != null) {
                        PushReceiver.completeWakefulIntent(intent);
                    }
                }

            }
        }

        /**
         * Clears the flag before closing the client, so the next heartbeat goes down the reconnect
         * path. pushClient keeps its reference and is replaced on the next connect.
         */
        public void disConnect(Intent intent) {
            RLog.i(this, "PushClient", "disConnect");
            isClientConnected = false;
            if (pushClient != null) {
                pushClient.disconnectByNormal();
            }
            if (intent != null) {
                PushReceiver.completeWakefulIntent(intent);
            }

        }

        /**
         * First syncs version data when PushContext asks for it. If this service is not the newest
         * version, it cancels heartbeats, sends a connect command for the newest version's app id,
         * disconnects and stops itself. Otherwise it pings when connected and reconnects when not.
         */
        public void heartbeat(Intent intent) {

            if (PushContext.getInstance().validateNeedSyncVersion()) {
                PushContext.getInstance().syncVersion();
            }
            if (!PushContext.getInstance().isNewestVersion()) {
                PushContext.getInstance().cancelHeartbeat();
                AppVersion version = PushContext.getInstance().getNewestVersion();
                PushContext.getInstance().sendConnectCommand(PushService.this, version.getAppId());
                disConnect(intent);
                PushService.this.stopSelf();
                PushReceiver.completeWakefulIntent(intent);
            } else {
                if (pushClient != null && isClientConnected) {
                    try {
                        pushClient.ping();
                        // Arms the 8,000 ms timeout. PingSuccessListener.onSuccess removes it when
                        // the ping response arrives; if no response comes in time, the runnable
                        // tears the connection down and reconnects.
                        mServiceHandler.postDelayed(runnable, 8 * 1000);
                        Log.d(TAG, "ping.");
                    } catch (IOException e) {
                        RLog.e(this, "Heartbeat", e.getMessage(), e);
                        isClientConnected = false;
                        // The flag is cleared first so that connect() does not take its
                        // already-connected early return.
                        connect(intent);
                    }
                    // The next heartbeat is scheduled whether the ping succeeded or threw.
                    PushContext.getInstance().startNextHeartbeat(PushConst.HEARTBEAT_INTERVAL);
                    PushReceiver.completeWakefulIntent(intent);
                } else {
                    // No heartbeat is scheduled here; after a connect attempt, the next one comes
                    // from onConnected or from connect's exception path.
                    connect(intent);
                }
            }
        }


        public boolean isClientConnected() {
            return isClientConnected;
        }

        public void setClientConnected(boolean isClientConnected) {
            this.isClientConnected = isClientConnected;
        }

        private class ClientConnectCallback implements PushClient.ConnectStatusCallback {

            @Override
            public void onConnected(PushProtocalStack.ConnAckMessage statusMessage) throws IOException {
                Log.i(TAG, "The client connect status is:" + statusMessage.getType());
                // Only CONNACK frames are handled. The heartbeat is scheduled for both accepted
                // and refused connections, so after a refusal the flag stays false and the next
                // heartbeat tries connect() again.
                if (statusMessage.getType() == PushProtocalStack.Message.Type.CONNACK) {
                    if (statusMessage.getStatus() == PushProtocalStack.ConnAckMessage.ConnectionStatus.ACCEPTED) {
                        isClientConnected = true;
                        RLog.i(PushService.this, "Connect", "Client connect successfully.So start the heart beat.");
                    } else {
                        RLog.e(PushService.this, "Connect to server failure!! Error code :", statusMessage.getStatus().toString());
                    }
                    PushContext.getInstance().startNextHeartbeat(PushConst.HEARTBEAT_INTERVAL);
                }
            }

            @Override
            public void onError(IOException exception) {
                RLog.e(PushService.this, "ConnectStatus", exception.toString());
                // Only clears the flag; the next heartbeat then takes the connect path instead of
                // pinging.
                isClientConnected = false;

            }

            @Override
            public void onDisConnected(PushProtocalStack.DisconnectMessage statusMessage) {


                // Kicked off by another device login, a reconnect request and socket closure all
                // mark the client as disconnected; any other status leaves the flag unchanged.
                if (statusMessage.getStatus().equals(PushProtocalStack.DisconnectMessage.DisconnectionStatus.OTHER_DEVICE_LOGIN)) {
                    Log.e(TAG, "Login on other device! Be kicked off!!!");
                    isClientConnected = false;
                } else if (statusMessage.getStatus().equals(PushProtocalStack.DisconnectMessage.DisconnectionStatus.RECONNECT)) {
                    Log.e(TAG, "RECONNECT!!!");
                    isClientConnected = false;
                } else if (statusMessage.getStatus().equals(PushProtocalStack.DisconnectMessage.DisconnectionStatus.CLOSURE)) {
                    Log.e(TAG, "the socket has been closed!!!");
                    isClientConnected = false;
                }

            }

        }

        private class PingSuccessListener implements PushClient.PingSuccessListener {

            @Override
            public void onSuccess() {
                RLog.i(this, "PingSuccessListener", "Receive PingResp. Cancel the runnable.");
                // removeCallbacks drops every pending post of the timeout runnable, so a single
                // response cancels all armed timeouts.
                mServiceHandler.removeCallbacks(runnable);
            }

            @Override
            public void onFailure() {

            }
        }

    }


    /**
     * Runs on the service handler thread 8 seconds after a ping that got no response. It
     * disconnects, cancels the heartbeat schedule and connects again; the new connection's CONNACK
     * restarts the heartbeats.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            RLog.i(this, "runnable", "no PINGRESP received. connect again!!!");
            mPushHandler.disConnect(null);
            PushContext.getInstance().cancelHeartbeat();
            mPushHandler.connect(null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is only driven through start intents.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        RLog.i(PushService.class, TAG, "PushService OnCreate");
        Log.i(TAG, "PushService OnCreate");

        mPushHandler = new PushHandler(PushService.this);

        // A single worker thread handles intents in arrival order, like an IntentService. Unlike
        // one, it keeps running after the queue empties.
        HandlerThread thread = new HandlerThread("IntentService[PushService]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        RLog.d(this, TAG, " !!!!!!! Service is destroyed!!!!!");
        if (mPushHandler != null) {
            mPushHandler.disConnect(null);
        }
        // Quitting the looper discards queued intents and any armed ping-timeout runnable that has
        // not run yet.
        mServiceLooper.quit();
        PushContext.getInstance().cancelHeartbeat();
        super.onDestroy();
    }

    /**
     * Connect is acted on only when no running push service version is recorded or the running one
     * is older than the current one. For example, running code 3 with current code 5 connects,
     * while 5 and 5 just completes the wakeful intent.
     */
    protected void onHandleIntent(Intent intent) {

        if (intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().equals("io.rong.push.Connect")) {
            if (PushContext.getInstance() != null && PushContext.getInstance().getRunningPushServiceVersion() == null) {
                RLog.i(this, "CONNECT_CHECK", "getRunningPushServiceVersion null");
                mPushHandler.connect(intent);
            } else if (PushContext.getInstance() != null && PushContext.getInstance().getCurrentVersion() != null && PushContext.getInstance().getRunningPushServiceVersion() != null &&
                    PushContext.getInstance().getRunningPushServiceVersion().getPushVersionCode() < PushContext.getInstance().getCurrentVersion().getPushVersionCode()) {
                RLog.i(this, "CONNECT_CHECK", PushContext.getInstance().getCurrentVersion().getPushVersionCode() + ":" + PushContext.getInstance().getRunningPushServiceVersion().getPushVersionCode());
                mPushHandler.connect(intent);
            } else {
                PushReceiver.completeWakefulIntent(intent);
            }

        } else if (intent.getAction().equals("io.rong.push.HeartBeat")) {
            // Heartbeat does its own version check inside PushHandler.heartbeat, so none is done
            // here.
            mPushHandler.heartbeat(intent);
        } else if (intent.getAction().equals("io.rong.push.Disconnect")) {
            mPushHandler.disConnect(intent);
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages reach this method only from onStartCommand, so obj always holds the start
            // Intent, which may be null. Posted runnables bypass handleMessage.
            onHandleIntent((Intent) msg.obj);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Moves the work off the main thread. START_STICKY makes the system recreate the service
        // after it is killed, possibly with a null intent, which onHandleIntent ignores.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return START_STICKY;
    }
}
