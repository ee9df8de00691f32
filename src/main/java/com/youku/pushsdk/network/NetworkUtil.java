/*
 * Builds the form fields for the device collection endpoint whose relative path is
 * COLLECT_API_URL: the given token, plus fifteen other fields that each start as an empty string.
 */
package com.youku.pushsdk.network;

import java.util.HashMap;

public class NetworkUtil {
    public static final String COLLECT_API_URL = "/collect-api/v1/guid_devices";

    /**
     * Returns a new map on every call, so a caller can change it without affecting others.
     */
    public static HashMap<String, String> getCollectApiParams(String token) {
        HashMap<String, String> params = new HashMap();
        params.put("token", token);
        params.put("app", "");
        params.put("pid", "");
        params.put("platform", "");
        params.put("version", "");
        params.put("gdid", "");
        params.put("guid", "");
        params.put("ouid", "");
        params.put("vdid", "");
        params.put("action", "");
        params.put("user_id", "");
        params.put("ip", "");
        params.put("latitude", "");
        params.put("longitude", "");
        params.put("status", "");
        params.put("payload_type", "");
        return params;
    }
}
