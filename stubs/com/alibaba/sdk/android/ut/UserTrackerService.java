/*
 * Stand-in for the Alibaba commerce SDK's user tracking service
 * (com.alibaba.sdk.android.ut.UserTrackerService).
 */
package com.alibaba.sdk.android.ut;

import java.util.Map;

public interface UserTrackerService {
    void sendCustomHit(String eventName, long duration, String type, Map<String, String> properties);
}
