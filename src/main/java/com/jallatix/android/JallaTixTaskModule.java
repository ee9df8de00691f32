/*
 * Process-wide scheduler: a four-thread pool runs JallaTixTask objects and keeps each task's
 * future under its taskUUID, so the same task object can later be restarted or cancelled.
 */
package com.jallatix.android;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JallaTixTaskModule {
    private static JallaTixTaskModule ourInstance = new JallaTixTaskModule();
    private final ScheduledThreadPoolExecutor  stpe;
    private final ConcurrentHashMap<UUID,ScheduledFuture<?>>  scheduledFutureMap;
    private JallaTixTaskModule() {
        stpe = new ScheduledThreadPoolExecutor(4);
        scheduledFutureMap = new ConcurrentHashMap<UUID, ScheduledFuture<?>>();
    }

    public static JallaTixTaskModule getInstance() {
        return ourInstance;
    }

    public void registerJallaTixTask(JallaTixTask task){
        if(true == task.isRate){
            // The task repeats every periodTime seconds after an initial delayTime; periodTime
            // must be above zero or the executor throws IllegalArgumentException.
            ScheduledFuture<?> future = stpe.scheduleAtFixedRate(task, task.delayTime, task.periodTime, TimeUnit.SECONDS);
            scheduledFutureMap.put(task.taskUUID,future);
        }else{
            ScheduledFuture<?> future = stpe.schedule(task, task.delayTime, TimeUnit.SECONDS);
            scheduledFutureMap.put(task.taskUUID, future);
        }
    }

    public  void resetJallaTixTask(JallaTixTask task){
        // Only registered one-shot tasks can be reset. The pending run is cancelled and a new one
        // starts the full delay over, so a 30 s task fires 30 s after the latest reset.
        if( scheduledFutureMap.containsKey(task.taskUUID) && task.isRate == false){
            ScheduledFuture<?> future = scheduledFutureMap.get(task.taskUUID);
            if( future.isDone() == false || future.isCancelled() == false){
                future.cancel(true);
            }
            future  = stpe.schedule(task, task.delayTime, TimeUnit.SECONDS);
            scheduledFutureMap.replace(task.taskUUID, future);
        }
    }

    public void unregisterJallaTixTask(JallaTixTask task){
        if(scheduledFutureMap.containsKey(task.taskUUID)){
            ScheduledFuture<?> future = scheduledFutureMap.get(task.taskUUID);
            // cancel(true) also interrupts a run already in progress; an unknown UUID does
            // nothing.
            future.cancel(true);
            scheduledFutureMap.remove(task.taskUUID);
        }
    }
}
