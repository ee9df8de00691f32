package com.taobao.tae.sdk.model;

/**
 * 用户信息数据类
 */
public class User {

    /**
     * 用户ID
     */
    public String id;

    /**
     * 昵称
     */
    public String nick;

    /**
     * 头像地址
     */
    public String avatarUrl;
}
