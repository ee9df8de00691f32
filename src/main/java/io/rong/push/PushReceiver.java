/*
 * Turns broadcasts received by the push process into work. Connect, heartbeat and version-check
 * actions are forwarded as wakeful service starts to PushService or CommandService. Connectivity
 * changes are compared with a process-wide last-known network status to decide whether to
 * disconnect, sync versions or reconnect. Before any action is handled, the shared PushContext
 * singleton must exist, and if it has no context yet it is initialized here from the receiving
 * context. Screen unlock and power events trigger a reconnect, and removal of another package that
 * PushContext recognizes starts a version check.
 */
package io.rong.push;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.common.WakefulRongReceiver;
import io.rong.imlib.model.AppVersion;

public class PushReceiver extends WakefulRongReceiver {
    private static final int STATUS_WIFI = 2;
    private static final int STATUS_MOBILE = 1;
    private static final int STATUS_ERROR = 0;
    /**
     * Last network status seen. Because the field is static, all receiver instances in the process
     * share it. It starts as WIFI, so the first broadcast that reports Wi-Fi counts as unchanged
     * and triggers nothing.
     */
    private static int mStastus = STATUS_WIFI;
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {

            return;
        }
        String action = intent.getAction();

        if (action == null) {

            return;
        }
        Log.i(TAG, "Action is:" + action);

        PushContext pushContext = PushContext.getInstance();

        if (pushContext == null) {
            RLog.e(this, "onReceive", "PushContext is null!");
            return;
        } else {
            if (pushContext.getContext() == null) {
                Log.e(TAG, "push process must be init in application!!!!!!");
                // Initializes PushContext with the broadcast's context so later PushContext calls
                // in this method have a context to work with.
                pushContext.init(context);
            }
        }

        if ("io.rong.push.Connect".equals(action)) {
            // Connect is forwarded only when PushContext reports this app as the newest version
            // and the network as usable.
            if (PushContext.getInstance() == null || !PushContext.getInstance().isNewestVersion() || !PushContext.getInstance().validateNetworkEnable()) {
                return;
            }
            AppVersion runningAppVersion = PushContext.getInstance().getRunningPushServiceVersion();
            // Starts the service only if no running push service version is recorded, or if this
            // app's push version code is higher. For example, current 5 against running 4 starts
            // it, while 5 against 5 does nothing.
            if (runningAppVersion == null || PushContext.getInstance().getCurrentVersion().getPushVersionCode() > runningAppVersion.getPushVersionCode()) {
                Intent activityIntent = new Intent(context, PushService.class);
                activityIntent.setAction(action);
                startWakefulService(context, activityIntent);
                RLog.i(this, "ACTION_CONNECT", "run connect");
            }
        }
        //停止发送心跳
        else if ("io.rong.push.StopHeartBeat".equals(action)) {
            // The action string is kept, so PushService receives the same action this receiver
            // got.
            Intent activityIntent = new Intent(context, PushService.class);
            RLog.i(this, "ACTION_STOP_HEART", "Receive heartbeat action.");
            activityIntent.setAction(action);
            startWakefulService(context, activityIntent);
        }
        //发送心跳包
        else if ("io.rong.push.HeartBeat".equals(action)) {
            // Handled the same way as StopHeartBeat: forwarded unchanged to PushService.
            Intent activityIntent = new Intent(context, PushService.class);
            RLog.i(this, "ACTION_HEARTBEAT", "Receive heartbeat action.");
            activityIntent.setAction(action);
            startWakefulService(context, activityIntent);
        }
        //网络broadcast
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            RLog.d(this, "CONNECTIVITY_ACTION", "Receive the network change message start ");

            if (PushContext.getInstance() == null) {
                RLog.d(this, "CONNECTIVITY_ACTION", "PushContext does not initialize!");
                return;
            } else {
                RLog.d(this, "CONNECTIVITY_ACTION", "Receive the network change message end");
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device does not support, so the
            // result is checked before its state is read.
            State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            boolean changed;

            int current;

            // Wi-Fi takes precedence, so if both Wi-Fi and mobile report CONNECTED the status is
            // WIFI. Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, falls
            // through to ERROR.
            if (wifiState != null && wifiState == State.CONNECTED) {

                current = STATUS_WIFI;
                changed = current != mStastus;
                RLog.i(this, "STATUS_WIFI", "mStatus is " + mStastus + ",the network has changed to be WIFI");

            }
            else if (mobileState != null && mobileState == State.CONNECTED) {

                RLog.i(this, "STATUS_MOBILE", "mStatus is " + mStastus + ",the network has changed to be MOBILE");
                current = STATUS_MOBILE;
                changed = mStastus != current;
            }
            else {

                RLog.i(this, "STATUS_ERROR", "mStatus is " + mStastus + ",the network has changed to be ERROR");
                current = STATUS_ERROR;
                changed = current != mStastus;
            }

            // Only transitions act. For example, stored MOBILE (1) and current WIFI (2) gives
            // changed true, which leads to a reconnect rather than a disconnect.
            if (changed) {
                //清除heartbeat
                if (current == STATUS_ERROR) {

                    RLog.i(this, "STATUS_ERROR", "No network! Stop the heart beat!!");
                    // Losing every network cancels the heartbeat and sends Disconnect to
                    // PushService.
                    PushContext.getInstance().cancelHeartbeat();

                    Intent appIntent = new Intent(context, PushService.class);
                    appIntent.setAction("io.rong.push.Disconnect");
                    startWakefulService(context, appIntent);

                } else if(PushContext.getInstance().validateNeedSyncVersion()){
                    PushContext.getInstance().sendSyncVersionCommand(context);
                }else {
                    PushContext.getInstance().sendConnectCommand(context, null);
                }

                RLog.i(this, "The network type has been changed.", "Notify the service to re-connect");

            } else {
                RLog.i(this, "CONNECTIVITY_ACTION", "The network is same as before, do nothing!!");
            }

            // Stored after every connectivity broadcast, changed or not, so the next broadcast is
            // compared with this one.
            mStastus = current;
        }
        //检测版本
        else if ("io.rong.push.check_version".equals(action)) {

            // Version checks go to CommandService, not PushService.
            Intent activityIntent = new Intent(context, CommandService.class);
            activityIntent.setAction("io.rong.push.check_version");
            startWakefulService(context, activityIntent);
        }

        else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            RLog.i(this, "receiver.", "receive action:" + action);

            // Reconnects only when PushContext reports this app as holding the newest version.
            if (PushContext.getInstance().isNewestVersion()) {
                RLog.i(this, "USER_PRESENT.No push running.reconnect.", "reconnect");
                PushContext.getInstance().sendConnectCommand(context, null);
            }
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The data string of a package-removed intent has the form "package:<name>", and
            // substring(8) drops the eight-character "package:" prefix.
            String packageName = intent.getDataString().substring(8);
            RLog.i(this, "ACTION", "PACKAGE_REMOVED:" + packageName);
            // This app's own removal is ignored. Only other packages that PushContext identifies
            // as Rong applications start a version check through CommandService.
            if ((!packageName.equals(context.getPackageName())) && PushContext.getInstance().isRongApplication(packageName)) {
                RLog.i(this, "ACTION_PACKAGE_REMOVED", "the package removed is rong app, syncVersion");
                Intent commandIntent = new Intent(context, CommandService.class);
                commandIntent.setAction("io.rong.push.check_version");
                startWakefulService(context, commandIntent);
            }
        }

    }
}
