/*
 * Stand-in for the Alibaba commerce SDK's signed-in user (com.alibaba.sdk.android.session.model.User).
 */
package com.alibaba.sdk.android.session.model;

public class User {
    public String id;
    public String nick;
    public String avatarUrl;
}
