/*
 * Singleton entry point of the SDK that owns one background HandlerThread. initJallaTixManager
 * fills app and device info on the calling thread, then posts message 0 so the module singletons
 * and periodic tasks are created on the background thread. Each tracking call builds a
 * JallaTixAction with network, carrier and app fields and pushes it to JallaTixTrackModule under a
 * track code. Each one calls init first, so tracking works without an explicit setup call. Network
 * message push and cancel are passed straight to JallaTixNetModule.
 */
package com.jallatix.android;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.UUID;

public final class JallaTixManager
{
    private class HandlerListener
        implements android.os.Handler.Callback
    {

        /**
         * Only what 0 triggers SDK setup. Returning false for any other code lets the Handler fall
         * back to its own handleMessage.
         */
        public boolean handleMessage(Message message)
        {
            boolean flag;
            switch(message.what)
            {
            default:
                flag = false;
                break;

            case 0:
                processJallaTixSDKrInit();
                flag = true;
                break;
            }
            return flag;
        }

        private HandlerListener()
        {
        }

    }


    private JallaTixManager()
    {
        isInited = false;
        // Each instance gets a uniquely named thread that is started at once, so its looper exists
        // before the Handler is built from it. The second argument is the thread priority.
        sdkThread = new HandlerThread(UUID.randomUUID().toString(), 10);
        sdkThread.start();
        handlerListener = new HandlerListener();
        handler = new Handler(sdkThread.getLooper(), handlerListener);
    }

    public static JallaTixManager getInstance()
    {
        return ourInstance;
    }

    /**
     * This runs on sdkThread. The first getInstance call loads each module class, so a static
     * instance is constructed on this thread. A module that builds its Handler from
     * Looper.myLooper(), as JallaTixLogicModule does, therefore binds to this thread. Both tasks
     * wait 5 before their first run, and only the cache task sets isRate.
     */
    private void processJallaTixSDKrInit()
    {
        JallaTixNetModule.getInstance();
        JallaTixTaskModule.getInstance();
        JallaTixAdModule.getInstance();
        JallaTixTrackModule.getInstance();
        JallaTixConfigureModule.getInstance();
        JallaTixGPSModule.getInstance();
        JallaTixDeviceInfoTask deviceInfoTask = new JallaTixDeviceInfoTask();
        deviceInfoTask.delayTime = 5L;
        deviceInfoTask.periodTime = 86400L;
        JallaTixTaskModule.getInstance().registerJallaTixTask(deviceInfoTask);
        JallaTixCleanCacheTask cleanCacheTask = new JallaTixCleanCacheTask();
        cleanCacheTask.delayTime = 5L;
        cleanCacheTask.periodTime = 36000000L;
        cleanCacheTask.isRate = true;
        JallaTixTaskModule.getInstance().registerJallaTixTask(cleanCacheTask);
    }

    public void cancelJallaTixMessage(JallaTixMessage message)
    {
        JallaTixNetModule.getInstance().cancelJallaTixMessage(message);
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        sdkThread.quit();
    }

    public void initJallaTixManager(Context context)
    {
        // isInited makes repeat calls do nothing, and it is set only after the setup message is
        // posted. The package-added receiver is registered on the application context only when
        // jallaTixReceiverNotFound returns false.
        if(!isInited)
        {
            JallaTixAppInfo.initJallaTixInfo(context);
            JallaTixDeviceInfo.initJallaTixDeviceInfo(context);
            handler.obtainMessage(0).sendToTarget();
            if(!JallaTixAppInfo.jallaTixReceiverNotFound(context))
            {
                IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                // Package broadcasts carry package: URIs, so without this scheme the filter would
                // match no PACKAGE_ADDED intent.
                filter.addDataScheme("package");
                JallaTixAppInfo.appContext.registerReceiver(new JallaTixAdReceiver(), filter);
            }
            isInited = true;
        }
    }

    public void pushJallaTixMessage(JallaTixMessage message)
    {
        JallaTixNetModule.getInstance().pushJallaTixMessage(message);
    }

    public void setPublisherID(Context context, String s)
    {
        // The ID is trimmed and lower-cased, so " AbC " becomes "abc", and null stays null. A null
        // or empty result still replaces publisherID in memory, but it is not written to the "pid"
        // preference, so any value saved earlier stays on disk.
        String s1 = s;
        if(s != null)
            s1 = s.trim().toLowerCase();
        JallaTixAppInfo.publisherID = s1;
        if(!TextUtils.isEmpty(JallaTixAppInfo.publisherID))
            context.getSharedPreferences("JallaTix", 0).edit().putString("pid", JallaTixAppInfo.publisherID).commit();
    }

    public void trackCustomEvent(Activity activity, String s, String s1, String s2)
    {
        initJallaTixManager(activity);
        JallaTixAction action = new JallaTixAction();
        int i = JallaTixDeviceInfo.getNetWorkState(activity);
        action.params.putString("Network", JallaTixDeviceInfo.getNetworkStateName(i));
        action.params.putString("Carrier", JallaTixDeviceInfo.getCarrierInfo(activity));
        // Custom events use SystemEvent 0, while trackSystemEvent sends 1 or 2.
        action.params.putString("SystemEvent", String.valueOf(0));
        action.params.putString("EventID", s1);
        action.params.putString("EventObject", s2);
        action.params.putString("AppVersion", JallaTixAppInfo.appVersion);
        action.params.putString("PublishID", s);
        JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_System_Action, action);
    }

    public void trackStreamEvent(Activity activity, String s)
    {
        initJallaTixManager(activity);
        JallaTixAction action = new JallaTixAction();
        action.params.putString("TrackData", s);
        JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_Stream_Action, action);
    }

    public void trackSystemEvent(Activity activity, String s, int i)
    {
        initJallaTixManager(activity);
        // Any other event code is dropped after init. Code 1 is reported as "In" and 2 as "Out",
        // with the app name as EventObject.
        if(i == 1 || i == 2)
        {
            JallaTixAction action = new JallaTixAction();
            int j = JallaTixDeviceInfo.getNetWorkState(activity);
            action.params.putString("Network", JallaTixDeviceInfo.getNetworkStateName(j));
            action.params.putString("Carrier", JallaTixDeviceInfo.getCarrierInfo(activity));
            action.params.putString("SystemEvent", String.valueOf(i));
            if(i == 1)
                action.params.putString("EventID", "In");
            else
                action.params.putString("EventID", "Out");
            action.params.putString("EventObject", JallaTixAppInfo.appName);
            action.params.putString("AppVersion", JallaTixAppInfo.appVersion);
            action.params.putString("PublishID", s);
            JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_System_Action, action);
        }
    }

    public final Handler handler;
    private final HandlerListener handlerListener;
    private boolean isInited;
    private final HandlerThread sdkThread;
    private static JallaTixManager ourInstance = new JallaTixManager();

}
