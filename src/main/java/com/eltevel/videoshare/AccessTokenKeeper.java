package com.eltevel.videoshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.eltevel.android.Youku;

/**
 * Keeps the Weibo access token in the app's preferences between runs.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static SharedPreferences prefs() {
        return Youku.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A null token is not written. */
    public static void writeAccessToken(Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        prefs().edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .commit();
    }

    /** The kept token; its fields are empty when none was written. */
    public static Oauth2AccessToken readAccessToken() {
        SharedPreferences pref = prefs();
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
