/*
 * Sends an ad exposure request once on its own thread, skipping it when offline. The cookie comes
 * from the preference stored under key and the user's login state. On 200 or 304 it passes the
 * connection, key and old cookie to HttpRequestManager.updateADCookie.
 */
package com.youku.network;

import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.net.HttpURLConnection;
import java.net.URL;

public class ExposureAdHttpTask extends Thread {
    private static final String AD_TAG = "advertisement";
    private String url;
    private String key;

    /**
     * 一次性http任务 (注意：该线程中没有handler机制)
     *
     * @param requestUrl 广告曝光地址
     * @param key        用于标识该task的key
     */
    public ExposureAdHttpTask(String requestUrl, String key) {
        super("DisposableHttpTask");
        this.url = requestUrl;
        this.key = key;
    }

    @Override
    public void run() {
        super.run();
        // 没网时不去处理请求
        if (!Util.hasInternet()) {
            return;
        }
        try {
            // Cookie saved under key, read with null as the fallback value.
            String cookie = Youku.getPreference(key, (String) null);
            // This local url shadows the field, so the string field is reached as this.url.
            URL url = new URL(this.url);
            Logger.d(AD_TAG, "advertisement exposure url：" + this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", Youku.User_Agent);
            final UserBean user = UserBean.getInstance();
            if (user.isLogin()) {
                String userCookie = Youku.COOKIE;
                if(!TextUtils.isEmpty(cookie)){
                    // The stored cookie is appended directly with no separator, so the user cookie
                    // always comes first.
                    userCookie = Youku.COOKIE + cookie;
                }
                conn.setRequestProperty("Cookie", userCookie);
            } else if(!TextUtils.isEmpty(cookie)){
                // 一次性的广告请求，没带用户cookie
                conn.setRequestProperty("Cookie", cookie);
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {// 判断是否为200或304
                HttpRequestManager.updateADCookie(conn, key, cookie);
            }

        } catch (Exception e) {
            // Other status codes are ignored, and any exception, such as a malformed URL, is only
            // printed.
            e.printStackTrace();
        }

    }

}
