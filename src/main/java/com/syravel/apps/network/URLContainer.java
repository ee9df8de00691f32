/*
 * Builds signed API URLs from static settings shared by every caller. getStatisticsParameter
 * produces "path?extra&_t_=time&_e_=md5&_s_=signature", where the signature is the MD5 hex of
 * method, path, current time and NEWSECRET joined by colons. The two URL builders prepend the
 * configured domain. They read TIMESTAMP, the domains and sStatisticsParameter at call time, so
 * changes made to them apply only to URLs built afterwards.
 */
package com.syravel.apps.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class URLContainer {
    private static final String SECRET_TYPE = "md5";

    public static final String NEWSECRET = "YOUR_SECRET_HERE";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";

    public static final String TEST_RECOMMEND_URL = "http://test.api.example";

    public static final String RECOMMEND_URL = "http://api.example";

    public static final String TEST_RECOMMEND_STATISTICS_URL = "http://test.api.example/openapi-wireless";

    public static final String RECOMMEND_STATISTICS_URL = "http://statis.api.example/openapi-wireless";

    /**
     * Offset in seconds added to the local epoch seconds before signing. For example, a value of
     * 30 makes both _t_ and the signature use a time 30 seconds ahead.
     */
    public static long TIMESTAMP = 0;

    /**
     * Mutable and set to the test host by default. Reassigning it redirects every later
     * getRecommendURL result.
     */
    public static String YOUKU_DOMAIN = TEST_RECOMMEND_URL;

    public static String YOUKU_STATISTICS_DOMAIN = TEST_RECOMMEND_STATISTICS_URL;

    /**
     * Appended unescaped right after "?". With the empty default the query begins "?&_t_=".
     */
    public static String sStatisticsParameter = "";

    public static String getRecommendURL() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(YOUKU_DOMAIN);
        urlBuilder.append(getStatisticsParameter(METHOD_GET, "/bd/info"));
        return urlBuilder.toString();
    }

    public static String getStatisticsParameter(String method, String server_api) {
        long timestamp = (System.currentTimeMillis() / 1000) + TIMESTAMP;
        String timestampString = String.valueOf(timestamp);

        StringBuilder sV = new StringBuilder();
        // For getRecommendURL this signs "GET:/bd/info:T:secret", where T is the same string sent
        // as _t_.
        sV.append(method).append(":").append(server_api).append(":").append(timestampString).append(":").append(NEWSECRET);
        String md5_sT = md5(sV.toString());

        StringBuilder builder = new StringBuilder();
        builder.append(server_api).append("?");
        builder.append(sStatisticsParameter);
        // 签名信息
        builder.append("&_t_=").append(timestampString);
        builder.append("&_e_=").append(SECRET_TYPE);
        builder.append("&_s_=").append(md5_sT);
        return builder.toString();
    }

    public static String getRecommendStatisticsURL(String tabId, String bdId, int cType) {
        StringBuilder urlBuilder = new StringBuilder();
        String server_api = "/statis/exchange";
        urlBuilder.append(YOUKU_STATISTICS_DOMAIN).append(getStatisticsParameter(METHOD_POST, server_api));
        // These parameters come after the signature and are not part of the signed string.
        urlBuilder.append("&tabid=").append(tabId);
        urlBuilder.append("&appid=").append(bdId);
        urlBuilder.append("&locationid=").append(cType);
        return urlBuilder.toString();
    }

    public static String md5(String string) {
        String md5 = "";
        MessageDigest md5Digest;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on different platforms.
            md5Digest.update(string.getBytes());
            byte[] digest = md5Digest.digest();
            StringBuffer buffer = new StringBuffer();
            // digest不是字符串，而是一些二进制数据（byte[]），为此，将其中的每个byte元素转换为一个16进制的字符串
            // 请注意Integer.toHexString方法不会保留字符串前面的0
            for (int i = 0; i < digest.length; i++) {
                String a = Integer.toHexString(0XFF & digest[i]);
                // Example: byte 10 gives "a", which is padded to "0a", while byte -1 masks to 255
                // and gives "ff". This keeps the output at 32 hex characters.
                if (a.length() < 2) {
                    a = "0" + a;
                }
                buffer.append(a);
            }
            md5 = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            md5 = "";
        }
        return md5;
    }
}
