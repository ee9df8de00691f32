/*
 * DataLoader hands its implementation to each grouped DataLoadRunnable; finish and cancel report a
 * runnable leaving its group id.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.loader.DataLoadRunnable;

public interface OnGroupListener {

    public void finish(String id, DataLoadRunnable runnable);

    public void cancel(String id, DataLoadRunnable runnable);

}
