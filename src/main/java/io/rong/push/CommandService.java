/*
 * Runs push version checks and hands out the current version over a binder. Remote callers bind
 * and call getVersion on mStub. Sync intents run PushContext.syncVersion and may then send a
 * connect command. Both onBind and onCreate set up the PushContext singleton with this service
 * only when it has no context yet.
 */
package io.rong.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import io.rong.common.RLog;
import io.rong.imlib.IVersionHandler;
import io.rong.imlib.model.AppVersion;

public class CommandService extends IntentService {

    public CommandService() {
        super("RongCommandService");
    }

    /**
     * The binder returned from onBind; each getVersion call reads PushContext's current version at
     * call time.
     */
    IVersionHandler.Stub mStub = new IVersionHandler.Stub() {

        @Override
        public AppVersion getVersion() throws RemoteException {
            RLog.i(this, "Stub", "getVersion");
            return PushContext.getInstance().getCurrentVersion();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Initializes only when no context is set, so a context that is already set is kept.
        if (PushContext.getInstance().getContext() == null)
            PushContext.getInstance().init(this);
        RLog.i(this, "onBind", intent.toString());
        return mStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (PushContext.getInstance().getContext() == null)
            PushContext.getInstance().init(this);
        RLog.i(this, "onCreate", "create Command service.");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // An intent without an action carries no command, so nothing is done for it.
        if (intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().equals(PushConst.ACTION_SYNC_VERSION)) {

            PushContext.getInstance().syncVersion();

            // A connect is sent only when the sync left this app as the newest version and the
            // network is usable; otherwise only the sync runs.
            if (PushContext.getInstance().isNewestVersion() && PushContext.getInstance().validateNetworkEnable()) {
            	AppVersion runVersion =	PushContext.getInstance().getRunningPushServiceVersion();
               // With no running push service version, the connect command gets null; otherwise it
               // gets this app's package name.
               if(runVersion == null){ 
            	RLog.i(this, "SYNC_CONNECT", "getRunningPushServiceVersion null");
            	PushContext.getInstance().sendConnectCommand(this, null);
               }else{
            	RLog.i(this, "SYNC_CONNECT", runVersion.getAppId() + ":" + runVersion.getPushVersionCode());
               PushContext.getInstance().sendConnectCommand(this, this.getPackageName());
               }
            }
        }

        // Hands the intent to PushReceiver.completeWakefulIntent after handling, whether or not a
        // connect was sent.
        PushReceiver.completeWakefulIntent(intent);

    }

}
