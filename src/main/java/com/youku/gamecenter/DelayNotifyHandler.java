/*
 * Debounces integer-keyed notifications through one shared Handler: sendRefreshMessage posts a
 * message 800 ms later unless one with the same key is already pending, and handleMessage clears
 * the pending key and calls the listener registered for it. Keys travel as Integer values in
 * Message.obj.
 */
package com.youku.gamecenter;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class DelayNotifyHandler extends Handler{

    private static DelayNotifyHandler sInstance = new DelayNotifyHandler();
    /**
     * Keys of messages posted but not yet handled; the values are always null.
     */
    private HashMap<Integer, Object> messages = new HashMap<Integer, Object>();
    /**
     * One listener per key; adding another for the same key replaces it.
     */
    private HashMap<Integer, OnDelayNotifyListener> listeners;

    public interface OnDelayNotifyListener{
        public void onDelayNotify();
    }
    
    private DelayNotifyHandler() {
        super();
        listeners = new HashMap<Integer, OnDelayNotifyListener> ();
    }

    public static DelayNotifyHandler getInstance(){
        return sInstance;
    }
    
    public static void sendSimpleMessage(DelayNotifyHandler handler, int msg){
        Message message = Message.obtain();
        message.obj = msg;
        handler.sendRefreshMessage(message);
    }
    
    public void addListener(int msg, OnDelayNotifyListener listener){
        listeners.put(msg, listener);
    }
    
    public void removeListener(int msg){
        listeners.remove(msg);
    }
    
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must hold an Integer, else the cast throws.
        int what = (Integer) msg.obj;
        // Removing the key first lets a new request for it be scheduled again.
        messages.remove(what);
        if(listeners.get(what)!=null){
            listeners.get(what).onDelayNotify();
        }
        
    }
    
    private boolean containsMessage(int msg){
        return messages.containsKey(msg);
    }
    
    public void sendRefreshMessage(Message msg){
        int what = (Integer) msg.obj;
        // Requests made during the 800 ms wait are dropped, so several calls lead to one
        // notification.
        if(!containsMessage(what)){
            messages.put(what, null);
            sendMessageDelayed(msg, 800);
        }
    }

}
