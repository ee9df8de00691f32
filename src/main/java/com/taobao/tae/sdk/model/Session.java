package com.taobao.tae.sdk.model;

/**
 * 用户登录会话数据类
 */
public interface Session {

    /**
     * 获取用户ID
     * @return 用户ID
     */
    public String getUserId();

    /**
     * 获取登录时间
     * @return 登录时间
     */
    public Long getLoginTime();

    /**
     * 获取授权码
     * @return 授权码
     */
    public String getAuthorizationCode();

    /**
     * 获取用户信息
     * @return 用户信息数据
     */
    public User getUser();

    /**
     * 是否已登录
     * @return true已登录，false未登录
     */
    public Boolean isLogin();

}
