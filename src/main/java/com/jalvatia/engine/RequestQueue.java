package com.jalvatia.engine;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * The waiting downloads, best first, at most limit of them. The one running stays at the head
 * until it is done or dropped.
 */
public class RequestQueue extends PriorityQueue<DownloadRequest2> {

    private final int limit;

    public RequestQueue(int limit, Comparator<DownloadRequest2> comparator) {
        super(limit, comparator);
        this.limit = limit;
    }

    /**
     * Adds the request; true also when the same download is queued already, false when full.
     */
    public synchronized boolean enqueue(DownloadRequest2 request) {
        for (DownloadRequest2 queued : this) {
            if (queued.getKey().equals(request.getKey())) {
                return true;
            }
        }
        if (size() >= limit) {
            return false;
        }
        return offer(request);
    }

    /**
     * Makes room in a full queue for a request the user asked for, by dropping its last quiet
     * download: gives the request back, or null when nothing could be dropped.
     */
    public synchronized DownloadRequest2 preempt(DownloadRequest2 request) {
        DownloadRequest2 victim = null;
        for (Iterator<DownloadRequest2> it = iterator(); it.hasNext();) {
            DownloadRequest2 queued = it.next();
            if (queued.getPriority() == Priority.LOW && (victim == null || queued.getSequence() > victim.getSequence())) {
                victim = queued;
            }
        }
        if (victim == null || request.isQuiet()) {
            return null;
        }
        remove(victim);
        return request;
    }
}
