/*
 * Process-wide download queue that runs MDownloadTask jobs one at a time on a single-thread pool
 * and tracks them by URL. mTaskMap holds a task from addTask until the task reports completion,
 * error or stop, or until removeTask or removeAll drops it. Tasks report through the
 * MDownloadTaskListener callbacks, which MDownloadTask delivers on the main thread. Being in the
 * map means queued or running; isActive additionally needs the task to have reached PROGRESS
 * status.
 */
package com.youku.laifeng.libcuteroom.model.download;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class MDownload implements IDownload, MDownloadTaskListener {
    private static MDownload instance = null;
    private ThreadPoolExecutor mPool = null;
    /**
     * Maps URL to task and holds both queued and running tasks, so one URL can be queued only
     * once.
     */
    private Map<String, Runnable> mTaskMap = new HashMap();

    private MDownload() {
        // One worker thread, so tasks run in submission order and later ones wait in the pool
        // queue.
        mPool = (ThreadPoolExecutor) Executors
                .newFixedThreadPool(1, new DownloadThreadFactory());
    }

    /**
     * Lazily created singleton guarded by double-checked locking.
     */
    public static IDownload getDownload() {
        if (instance == null) {
            synchronized (MDownload.class) {
                if (instance == null) {
                    instance = new MDownload();
                }
            }
        }
        return instance;
    }

    public boolean addTask(String url, MDownloadListener downloadListener, String... params) {
        // A URL already in the map is rejected with false. The new task gets this object as its
        // internal listener, so it can remove itself from the map.
        if (!mTaskMap.containsKey(url)) {
            MDownloadTask task = new MDownloadTask(url, params, downloadListener, this);
            mPool.execute(task);
            mTaskMap.put(url, task);
            return true;
        }
        return false;
    }

    public int getTaskSize() {
        return mTaskMap.size();
    }

    public boolean isActive(String url) {
        if (!isDownloading(url)) {
            return false;
        }
        Runnable r = (Runnable) mTaskMap.get(url);
        // Active means the task has opened its stream and set its status to PROGRESS. A queued
        // task, or one still in its START phase, is not active.
        if (!(r instanceof MDownloadTask)
                || ((MDownloadTask) r).getStatus() != DownloadEvent.EVENT_PROGRESS) {
            return false;
        }
        return true;
    }

    public boolean isDownloading(String key) {
        return mTaskMap.containsKey(key);
    }

    /**
     * Completion, error and stop each end a task's entry in the map; the other callbacks need no
     * bookkeeping.
     */
    public void onCompletion(String key) {
        if (mTaskMap.containsKey(key)) {
            mTaskMap.remove(key);
        }
    }

    public void onError(String key) {
        if (mTaskMap.containsKey(key)) {
            mTaskMap.remove(key);
        }
    }

    public void onPause(String key) {
    }

    public void onProgress(String key, float progress) {
    }

    public void onStart(String key) {
    }

    public void onStop(String key) {
        if (mTaskMap.containsKey(key)) {
            mTaskMap.remove(key);
        }
    }

    public void onWait(String key) {
    }

    /**
     * pauseTask flips the pause flag, so a task that is already paused is resumed here before it
     * is stopped. Active tasks, and tasks already running, are stopped; queued ones are taken off
     * the pool queue. The map is cleared afterwards.
     */
    public void removeAll() {
        Iterator iterator = mTaskMap.entrySet().iterator();
        while (true) {
            while (true) {
                Runnable r;
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        mTaskMap.clear();
                        return;
                    }
                    entry = (Map.Entry) iterator.next();
                    r = (Runnable) entry.getValue();
                } while (!(r instanceof MDownloadTask));
                ((MDownloadTask) r).pauseTask();
                if (isActive((String) entry.getKey())) {
                    ((MDownloadTask) r).stop();
                } else if (!mPool.remove(r)) {
                    ((MDownloadTask) r).stop();
                }
            }
        }
    }

    public void removeTask(String key) {
        Runnable r;
        // A task that is not active is looked up in the pool queue by URL. When none matches, such
        // as a task still in its START phase, the method returns and leaves the map entry in
        // place.
        if (!isActive(key)) {
            Iterator iterator = mPool.getQueue().iterator();
            while (true) {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    r = (Runnable) iterator.next();
                } while (!(r instanceof MDownloadTask));
                if (((MDownloadTask) r).getUrl().equals(key)) {
                    break;
                }
            }
            mPool.remove(r);
            mTaskMap.remove(key);
            return;
        }
        // An active task is only flagged to stop, while its map entry is removed at once.
        r = (Runnable) mTaskMap.get(key);
        if (r instanceof MDownloadTask) {
            ((MDownloadTask) r).stop();
            mTaskMap.remove(key);
        }
    }
}
