package com.taobao.tae.sdk;

import com.taobao.tae.sdk.model.Session;

/**
 * 会话状态变化监听
 */
public interface SessionListener {

    /**
     * 登录状态变化
     * @param session 当前会话
     */
    public void onStateChanged(Session session);
}
