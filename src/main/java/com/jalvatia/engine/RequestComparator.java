package com.jalvatia.engine;

import java.util.Comparator;

/**
 * HIGH before LOW; the same priority in the order the requests were made.
 */
public class RequestComparator implements Comparator<DownloadRequest2> {
    @Override
    public int compare(DownloadRequest2 a, DownloadRequest2 b) {
        if (a.getPriority() != b.getPriority()) {
            return a.getPriority() == Priority.HIGH ? -1 : 1;
        }
        return a.getSequence() < b.getSequence() ? -1 : (a.getSequence() == b.getSequence() ? 0 : 1);
    }
}
