/*
 * Schedules network messages across four FIFO queues keyed by message type, starting one new
 * Thread per message. Each running JallaTixRunnable is tracked by UUID in runnableMap, and the
 * size of that map caps concurrency for all types together. Resource messages that share a
 * sourceURL are grouped into one JallaTixResCluster, so a single download serves all of them.
 * Every push, cancel and runnable finish calls scheduleMessageMap to start whatever the free
 * capacity allows.
 */
package com.jallatix.android;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class JallaTixNetModule
{

    private JallaTixNetModule()
    {
        // Queues exist only for types 1, 2, 3 and 0; push and cancel ignore a message of any other
        // type.
        runnableMap = new ConcurrentHashMap();
        messageMap = new ConcurrentHashMap();
        messageMap.put(Integer.valueOf(1), new ConcurrentLinkedQueue());
        messageMap.put(Integer.valueOf(2), new ConcurrentLinkedQueue());
        messageMap.put(Integer.valueOf(3), new ConcurrentLinkedQueue());
        messageMap.put(Integer.valueOf(0), new ConcurrentLinkedQueue());
        resClusterMap = new ConcurrentHashMap();
    }

    private void cancelJallaTixResMessage(JallaTixResMessage resMessage)
    {
        // Detaches one waiter from its cluster, and stops the download only when no waiter is
        // left. A download that has not started is taken out of its queue; one that is running has
        // its runnable destroyed.
        if(resClusterMap.containsKey(resMessage.sourceURL))
        {
            JallaTixResCluster cluster = (JallaTixResCluster)resClusterMap.get(resMessage.sourceURL);
            cluster.messageList.remove(resMessage);
            // Last waiting message gone: drop the whole download
            if(cluster.messageList.size() == 0)
            {
                resClusterMap.remove(resMessage.sourceURL);
                Queue queue = (Queue)messageMap.get(Integer.valueOf(resMessage.messageType));
                if(queue.contains(cluster))
                {
                    queue.remove(cluster);
                } else
                {
                    ((JallaTixRunnable)runnableMap.get(cluster.messageUUID)).destoryRunnable();
                    runnableMap.remove(cluster.messageUUID);
                }
            }
        }
    }

    public static JallaTixNetModule getInstance()
    {
        return ourInstance;
    }

    private void pushJallaTixResMessage(JallaTixResMessage resMessage)
    {
        // There are three cases. If a file already exists at targetURL, the message is answered at
        // once with StatusCode 200 and the file's modification time is refreshed. If a cluster for
        // sourceURL exists, it just gains this waiter. Otherwise a new cluster is queued and
        // indexed by sourceURL.
        File file = new File(resMessage.targetURL);
        if(file.exists())
        {
            resMessage.result.putInt("StatusCode", 200);
            file.setLastModified(System.currentTimeMillis());
            if(resMessage.callback != null)
                resMessage.callback.onJallaTixMessageFinish(resMessage);
        } else
        if(resClusterMap.containsKey(resMessage.sourceURL))
        {
            ((JallaTixResCluster)resClusterMap.get(resMessage.sourceURL)).messageList.add(resMessage);
        } else
        {
            JallaTixResCluster cluster = new JallaTixResCluster();
            cluster.sourceURL = resMessage.sourceURL;
            cluster.tempURL = resMessage.tempURL;
            cluster.targetURL = resMessage.targetURL;
            cluster.messageList.add(resMessage);
            ((ConcurrentLinkedQueue)messageMap.get(Integer.valueOf(resMessage.messageType))).add(cluster);
            resClusterMap.put(resMessage.sourceURL, cluster);
        }
    }

    private boolean scheduleHTTPReqMessage()
    {
        // Starts queued requests until the queue is empty or 16 runnables of any type are running,
        // and returns true only if the queue was fully drained. For example, with 14 running and 5
        // queued it starts 2, reaches 16 and returns false, leaving 3 queued.
        boolean flag = false;
        if(runnableMap.size() >= 16)
            return flag;
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)messageMap.get(Integer.valueOf(1));
        while(queue.size() != 0)
        {
            JallaTixMessage message = (JallaTixMessage)queue.poll();
            if(message != null)
            {
                JallaTixRunnable runnable = (JallaTixRunnable)message.createMessageRunnable();
                runnableMap.put(message.messageUUID, runnable);
                (new Thread(runnable)).start();
                if(runnableMap.size() >= 16)
                    return flag;
            }
        }
        return true;
    }

    private boolean scheduleHTTPResMessage()
    {
        // Works like the request scheduler but stops at 12 running, so requests can still start
        // while resources and tracking are held back. With 12 or more already running it starts
        // nothing.
        boolean flag = false;
        if(runnableMap.size() >= 12)
            return flag;
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)messageMap.get(Integer.valueOf(2));
        while(queue.size() != 0)
        {
            JallaTixMessage message = (JallaTixMessage)queue.poll();
            if(message != null)
            {
                JallaTixRunnable runnable = (JallaTixRunnable)message.createMessageRunnable();
                runnableMap.put(message.messageUUID, runnable);
                (new Thread(runnable)).start();
                if(runnableMap.size() >= 12)
                    return flag;
            }
        }
        return true;
    }

    private boolean scheduleSuspendMessage()
    {
        // Suspended messages are never started from here.
        return true;
    }

    private boolean scheduleTrackMessage()
    {
        // Uses the same limit of 12 as resource messages.
        boolean flag = false;
        if(runnableMap.size() >= 12)
            return flag;
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)messageMap.get(Integer.valueOf(3));
        while(queue.size() != 0)
        {
            JallaTixMessage message = (JallaTixMessage)queue.poll();
            if(message != null)
            {
                JallaTixRunnable runnable = (JallaTixRunnable)message.createMessageRunnable();
                runnableMap.put(message.messageUUID, runnable);
                (new Thread(runnable)).start();
                if(runnableMap.size() >= 12)
                    return flag;
            }
        }
        return true;
    }

    public void cancelJallaTixMessage(JallaTixMessage message)
    {
        // A queued message is simply removed, and a running one has its runnable destroyed and
        // unregistered. Resource messages go through their cluster instead. The reschedule
        // afterwards fills any slot that was freed.
        if(messageMap.containsKey(Integer.valueOf(message.messageType)))
        {
            if(message.messageType == 2)
            {
                cancelJallaTixResMessage((JallaTixResMessage)message);
            } else
            {
                Queue queue = (Queue)messageMap.get(Integer.valueOf(message.messageType));
                if(queue.contains(message))
                {
                    queue.remove(message);
                } else
                if(runnableMap.containsKey(message.messageUUID))
                {
                    ((JallaTixRunnable)runnableMap.get(message.messageUUID)).destoryRunnable();
                    runnableMap.remove(message.messageUUID);
                }
            }
            scheduleMessageMap();
        }
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        resClusterMap.clear();
        messageMap.clear();
        runnableMap.clear();
    }

    void onJallatixRunnableFinish(JallaTixMessage message)
    {
        // Frees the finished message's slot and, for a resource download, drops its cluster. A
        // later push for the same sourceURL then finds the file or starts a new cluster, and
        // waiting work is started afterwards.
        if(message.messageType == 2)
        {
            JallaTixResMessage resMessage = (JallaTixResMessage)message;
            if(resClusterMap.containsKey(resMessage.sourceURL))
                resClusterMap.remove(resMessage.sourceURL);
        }
        runnableMap.remove(message.messageUUID);
        scheduleMessageMap();
    }

    public void pushJallaTixMessage(JallaTixMessage message)
    {
        if(messageMap.containsKey(Integer.valueOf(message.messageType)))
        {
            if(message.messageType == 2)
                pushJallaTixResMessage((JallaTixResMessage)message);
            else
                ((ConcurrentLinkedQueue)messageMap.get(Integer.valueOf(message.messageType))).add(message);
            scheduleMessageMap();
        }
    }

    public void pushJallaTixMessageArray(LinkedBlockingQueue<JallaTixMessage> queue)
    {
        // Drains the given queue in FIFO order, and each push reschedules.
        while(queue.size() != 0) 
            pushJallaTixMessage(queue.poll());
    }

    // Each queue is served only while the previous one could be drained
    public void scheduleMessageMap()
    {
        // For example, with 12 running and the request queue empty, resource and tracking messages
        // wait for a later call.
        if(scheduleHTTPReqMessage() && scheduleHTTPResMessage() && scheduleTrackMessage())
            scheduleSuspendMessage();
    }

    private static final int Default_Pool_Size = 12;
    private static final int Max_Pool_Size = 16;
    private static JallaTixNetModule ourInstance = new JallaTixNetModule();
    private final ConcurrentHashMap messageMap;
    private final ConcurrentHashMap resClusterMap;
    private final ConcurrentHashMap runnableMap;

}
