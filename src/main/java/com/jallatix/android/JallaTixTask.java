/*
 * Base for scheduled jobs: taskUUID keys the task in JallaTixTaskModule, isRate picks repeating
 * runs, and both times are in seconds.
 */
package com.jallatix.android;

import java.util.UUID;

public abstract class JallaTixTask  implements Runnable {
    public  UUID    taskUUID;
    public  boolean isRate;
    public  long    delayTime;
    public  long    periodTime;

    protected JallaTixTask(){
        taskUUID = UUID.randomUUID();
    }

    @Override
    public void run() {

    }
}
