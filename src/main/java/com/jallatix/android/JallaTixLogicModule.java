/*
 * Base for modules that turn posted actions into per-slot work. pushJallaTixAction wraps an action
 * in a Message on the module's Handler. handleMessage then routes it by its what code to the
 * JallaTixSlot stored under that code in slotMap, or passes a cancel to every slot that holds the
 * action. Subclasses fill slotMap, and the module and its slots run on the Handler's thread.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JallaTixLogicModule
    implements Handler.Callback
{

    public JallaTixLogicModule()
    {
        // The Handler is bound to the looper of the thread that constructs the module, so every
        // message is handled on that thread.
        handler = new Handler(Looper.myLooper(), this);
        slotMap = new ConcurrentHashMap<Integer, JallaTixSlot>();
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        slotMap.clear();
    }

    public boolean handleMessage(Message message)
    {
        boolean flag;
        // 1007 cancels the action in every slot that holds it
        if(message.what == JallaTixCode.Cancel_AD_Action)
        {
            Iterator iterator = slotMap.values().iterator();
            while(iterator.hasNext())
            {
                JallaTixSlot slot = (JallaTixSlot)iterator.next();
                if(slot.hasAction((JallaTixAction)message.obj))
                    slot.processCancelJallaTixAction((JallaTixAction)message.obj);
            }
            flag = false;
        } else
        if(slotMap.containsKey(Integer.valueOf(message.what)))
        {
            slotMap.get(Integer.valueOf(message.what)).processMessage(message);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final void pushJallaTixAction(int i, JallaTixAction action)
    {
        Message message = handler.obtainMessage(i);
        message.obj = action;
        message.sendToTarget();
    }

    protected Handler handler;
    protected ConcurrentHashMap<Integer, JallaTixSlot> slotMap;
}
