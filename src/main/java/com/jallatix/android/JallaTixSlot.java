/*
 * Base for slots that run actions: actionMap holds actions in progress by UUID, mtaMap maps each
 * network message UUID to the action that owns it, and filters can reject an action before it
 * runs. Cancel and error both remove the action and cancel its queued messages through
 * JallaTixNetModule. Sub-actions report back through subActionCallback, which ends or fails the
 * parent as they settle. An action that is no longer in actionMap is treated as already settled.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JallaTixSlot {
    protected Handler            handler;
    public  int                 messageCode;
    protected LinkedList<JallaTixFilter>    filterLinkedList;
    protected ConcurrentHashMap<UUID,JallaTixAction>   actionMap;
    protected ConcurrentHashMap<UUID,UUID> mtaMap;
    protected SubActionCallback subActionCallback;
    protected Map<UUID,Integer>	retryTimesMap;

    protected  JallaTixSlot(Handler hd){
        handler         = hd;
        filterLinkedList= new LinkedList<JallaTixFilter>();
        actionMap       = new ConcurrentHashMap<UUID,JallaTixAction>();
        mtaMap          = new ConcurrentHashMap<UUID,UUID>();
        subActionCallback = new SubActionCallback();
        retryTimesMap = new HashMap<UUID, Integer>();
    }

    /**
     * Returns true as soon as any filter rejects the action; with no filters, every action passes.
     */
    protected boolean filterJallaTixAction(JallaTixAction action){
        boolean  isReject  = false;
        for(JallaTixFilter filter : filterLinkedList) {
             if( filter.filterJallaTixAction(action)){
                 isReject = true;
                 break;
             }
        }
        return  isReject;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        handler = null;
        filterLinkedList.clear();
        actionMap.clear();
        mtaMap.clear();
        retryTimesMap.clear();
    }

    public boolean hasAction(JallaTixAction action){
        if( actionMap.containsKey(action.actionUUID)){
            return  true;
        }else{
            return  false;
        }
    }



    public void processMessage(Message message){
        //do nothing
    }

    /**
     * Sub-actions are not cancelled directly here but are pushed to JallaTixAdModule as new cancel
     * actions.
     */
    public void processCancelJallaTixAction(JallaTixAction action){
        actionMap.remove(action.actionUUID);
        while(action.messageQueue.size() != 0){
            JallaTixMessage message = action.messageQueue.poll();
            JallaTixNetModule.getInstance().cancelJallaTixMessage(message);
            mtaMap.remove(message.messageUUID);
        }

        while(action.subActionQueue.size() != 0){
            JallaTixAction actionSub = action.subActionQueue.poll();
            // 1007: cancel action code
            JallaTixAdModule.getInstance().pushJallaTixAction(JallaTixCode.Cancel_AD_Action, actionSub);

        }
    }

    public final void processJallaTixActionError(JallaTixAction action){
        // An untracked action, whether already finished, already failed or never added, still gets
        // its error callback, but nothing is torn down twice.
        if(actionMap.containsKey(action.actionUUID) == false){
            if(action.callback != null){
                action.callback.onJallaTixActionError(action);
            }
            return;
        }
        // Removing the action before the sub-action loop means a sub-action error routed back
        // through processSubActionError finds no parent and does not fail it again.
        actionMap.remove(action.actionUUID);

        while(action.messageQueue.size() != 0){
            JallaTixMessage message = action.messageQueue.poll();
            mtaMap.remove(message.messageUUID);
            JallaTixNetModule.getInstance().cancelJallaTixMessage(message);
        }

        while(action.subActionQueue.size() != 0){
            JallaTixAction actionSub = action.subActionQueue.poll();
            processJallaTixActionError(actionSub);
        }

        if(action.callback != null){
            action.callback.onJallaTixActionError(action);
        }
    }

    protected void processSubActionError( JallaTixAction subAction){
        if(actionMap.containsKey(subAction.parentActionUUID)){
            JallaTixAction action = actionMap.get(subAction.parentActionUUID);
            // One failed sub-action fails the whole parent, including its remaining messages and
            // sub-actions.
            action.subActionQueue.remove(subAction);
            processJallaTixActionError(action);
        }
    }

    protected void processSubActionFinish( JallaTixAction subAction){
        if(actionMap.containsKey(subAction.parentActionUUID)){
            JallaTixAction action = actionMap.get(subAction.parentActionUUID);
            action.subActionQueue.remove(subAction);
            // The parent finishes only when isActionFinish says so, and it leaves actionMap before
            // its callback runs.
            if(action.isActionFinish()){
                actionMap.remove(action.actionUUID);
                if(action.callback != null){
                    action.callback.onJallaTixActionFinish(action);
                }
            }
        }
    }

    private class SubActionCallback implements IJallaTixActionCallback {

        @Override
        public void onJallaTixActionError(JallaTixAction action) {
            processSubActionError(action);
        }

        @Override
        public void onJallaTixActionFinish(JallaTixAction action) {
            processSubActionFinish(action);
        }
    }
}
