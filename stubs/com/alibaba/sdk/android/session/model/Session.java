/*
 * Stand-in for the Alibaba commerce SDK's login session (com.alibaba.sdk.android.session.model.Session).
 */
package com.alibaba.sdk.android.session.model;

public interface Session {
    String getUserId();

    Long getLoginTime();

    String getAuthorizationCode();

    User getUser();

    Boolean isLogin();
}
