/*
 * Lazily creates one shared executor with a single worker and a 50-slot queue, and silently drops
 * tasks submitted while the queue is full. getThreadPool builds it under the class lock.
 * clearBlockingQueue2 discards queued tasks but leaves the running one alone.
 */
package com.youku.player.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static ArrayBlockingQueue<Runnable> arrayBlockingQueue;
    private static ThreadPoolExecutor threadPool;
    
    private ThreadPoolUtil(){
        arrayBlockingQueue = new ArrayBlockingQueue<Runnable>(50);//设置阻塞队列大小为50
        threadPool = new ThreadPoolExecutor(1, 1,10,TimeUnit.SECONDS, arrayBlockingQueue, new ThreadFactory(){
			@Override
			public Thread newThread(Runnable r) {
				// Names come from the queue length when a thread starts, e.g. "T0" on an empty
				// queue.
				return new Thread(r, "T" + arrayBlockingQueue.size());
			}
        }, new ThreadPoolExecutor.DiscardPolicy());//队列已满时，DiscardPolicy：默默的丢掉
    }

    public static void clearBlockingQueue2(){
    	if(arrayBlockingQueue != null&&!arrayBlockingQueue.isEmpty()){
    		arrayBlockingQueue.clear();
    	}
    }
    
    public static ThreadPoolExecutor getThreadPool(){
        synchronized (ThreadPoolUtil.class) {
			if(threadPool == null){
			    // The constructor fills the static fields as a side effect, and the instance
			    // itself is discarded.
			    new ThreadPoolUtil();
			}
			return threadPool;
		}
    }

}
