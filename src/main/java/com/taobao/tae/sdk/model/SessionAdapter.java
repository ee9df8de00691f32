/*
 * Presents a com.alibaba session through the taobao Session interface by delegating each getter to
 * the wrapped object. User data is the exception: on each call it is copied field by field into a
 * new taobao User.
 */
package com.taobao.tae.sdk.model;

/**
 * 用户登录会话数据类
 */
public class SessionAdapter implements Session {

    private com.alibaba.sdk.android.session.model.Session session;

    public SessionAdapter(com.alibaba.sdk.android.session.model.Session session) {
        this.session = session;
    }

    /* (non-Javadoc)
     * @see com.taobao.tae.sdk.model.Session#getAuthorizationCode()
     */
    @Override
    public String getAuthorizationCode() {
        return session.getAuthorizationCode();
    }

    /* (non-Javadoc)
     * @see com.taobao.tae.sdk.model.Session#getLoginTime()
     */
    @Override
    public Long getLoginTime() {
        return session.getLoginTime();
    }

    /* (non-Javadoc)
     * @see com.taobao.tae.sdk.model.Session#getUser()
     */
    @Override
    public User getUser() {
        User user;
        // A missing library user yields null rather than an empty User, so callers can tell that
        // there is no user data.
        if (session.getUser() == null) {
            user = null;
        } else {
            // A fresh User is built on each call, so changes made to it never reach the wrapped
            // session.
            user = new User();
            user.avatarUrl = session.getUser().avatarUrl;
            user.id = session.getUser().id;
            user.nick = session.getUser().nick;
        }
        return user;
    }

    /* (non-Javadoc)
     * @see com.taobao.tae.sdk.model.Session#getUserId()
     */
    @Override
    public String getUserId() {
        return session.getUserId();
    }

    /* (non-Javadoc)
     * @see com.taobao.tae.sdk.model.Session#isLogin()
     */
    @Override
    public Boolean isLogin() {
        return session.isLogin();
    }
}
