/*
 * Wraps Weibo SSO login behind a single shared instance: authorize starts the SSO flow,
 * AuthListener stores the returned access token and forwards each result to the caller's
 * IAuthCallBack, and authorizeCallBack passes the activity result on to the pending SsoHandler.
 * AuthInfo is built once from the application context and reused.
 */
package com.eltevel.videoshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.eltevel.android.Youku;

public class SinaShare {
    private static final String REDIRECT_URL = "http://mobile.qingyou.example";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Comma-separated Weibo permissions, joined with no spaces and passed to AuthInfo.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * Exactly one of these methods is called per authorize request, forwarded from AuthListener.
     */
    public static interface IAuthCallBack {

        /**
         * sina认证成功
         * @param values
         */
        public void onComplete(Bundle values);

        /**
         *微博错误回调
         * @param e
         */
        public void onWeiboException(WeiboException e);

        /**
         * 微博认证取消
         */
        public void onCancel();
    }

    /**
     * 保存微博凭证后转发给回调
     */
    static class AuthListener implements WeiboAuthListener {
        private final SinaShare share;
        private final IAuthCallBack cb;

        AuthListener(SinaShare share, IAuthCallBack cb) {
            this.share = share;
            this.cb = cb;
        }

        @Override
        public void onComplete(Bundle values) {
            // The token is parsed and stored before the caller is told, so code run from cb can
            // already use it; errors and cancel leave the previous token unchanged.
            share.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (cb != null) {
                cb.onComplete(values);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (cb != null) {
                cb.onWeiboException(e);
            }
        }

        @Override
        public void onCancel() {
            if (cb != null) {
                cb.onCancel();
            }
        }
    }

    private static SinaShare mSinaShare;
    private SsoHandler mSsoHandler;
    //认证信息类
    private AuthInfo mAuthInfo;
    //微博凭证类
    private Oauth2AccessToken mAccessToken;

    private SinaShare() {

    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static SinaShare getInstance() {
        synchronized (SinaShare.class) {
            if (mSinaShare == null) {
                mSinaShare = new SinaShare();
            }
            return mSinaShare;
        }

    }

    /**
     * 进行认证
     * @param act
     * @param cb
     */
    public void authorize(Activity act, IAuthCallBack cb) {
        // Each call replaces any earlier handler, so only the latest request receives
        // authorizeCallBack.
        mSsoHandler = new SsoHandler(act, getAuthInfo());
        mSsoHandler.authorize(new AuthListener(this, cb));
    }

    /**
     * 用于认证回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

        // The handler is cleared after one forwarded result, so repeated results are ignored until
        // authorize or getSsoHandler creates a new one.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            mSsoHandler = null;
        }
    }

    public AuthInfo getAuthInfo() {
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(Youku.context, APP_KEY, REDIRECT_URL, SCOPE);
        }
        return mAuthInfo;
    }

    /**
     * Returns the pending handler, or creates one bound to act when none is pending.
     */
    public SsoHandler getSsoHandler(Activity act) {
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(act, getAuthInfo());
        }
        return mSsoHandler;
    }
}
