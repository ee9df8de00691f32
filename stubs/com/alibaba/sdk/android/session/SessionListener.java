/*
 * Stand-in for the Alibaba commerce SDK's session listener (com.alibaba.sdk.android.session.SessionListener).
 */
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionListener {
    void onStateChanged(Session session);
}
