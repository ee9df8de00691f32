/*
 * Progress snapshot set only from within the package: a flags word plus available and total sizes,
 * read back through getters.
 */
package com.quasaza.wasabi.media;

public class FileProgress {

    public static final int FLAG_PROGRESS_CAN_START = 1;

    FileProgress(int flags, long available,  long totalSize) {
        this.flags = flags;
        this.available = available;
        this.totalSize = totalSize;
    }



    public long getAvailable() {
        return available;
    }

    public int getFlags() {
        return flags;
    }

    public long getTotalSize() {
        return totalSize;
    }

    private int flags;
    private long available;
    private long totalSize;
}
