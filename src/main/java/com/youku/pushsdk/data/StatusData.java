/*
 * Lazily created singleton over one static string map that setData adds to and getData hands out
 * directly.
 */
package com.youku.pushsdk.data;

import java.util.HashMap;

public class StatusData {
    /**
     * Static, so every caller shares one map; setData replaces any earlier value for the same key.
     */
    private static HashMap<String, String> extend = new HashMap();
    private static StatusData instance = null;

    private StatusData() {
    }

    public static StatusData getInstance() {
        if (instance == null) {
            instance = new StatusData();
        }
        return instance;
    }

    public HashMap<String, String> getData() {
        return extend;
    }

    public void setData(String key, String value) {
        extend.put(key, value);
    }
}
