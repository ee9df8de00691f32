/*
 * Stand-in for the Alibaba commerce SDK's hot patch manager interface
 * (com.alibaba.sdk.android.hotpatch.HotPatchManager).
 */
package com.alibaba.sdk.android.hotpatch;

import com.alibaba.sdk.android.app.AppContext;

public interface HotPatchManager {
    void init(AppContext appContext);

    void apply(String pri);

    void startAlarm();

    void stopAlarm();

    void setHotPatchQueryListener(QueryListener listener);

    interface QueryListener {
        void onQueryFinished();
    }
}
