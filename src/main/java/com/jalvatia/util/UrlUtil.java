package com.jalvatia.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    /**
     * "a=1&b=x%20y" gives {a=1, b=x y}; a name without "=" gets "".
     */
    public static Map<String, String> parseParams(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(name), Uri.decode(value));
        }
        return params;
    }
}
