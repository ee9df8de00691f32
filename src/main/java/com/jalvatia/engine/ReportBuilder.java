package com.jalvatia.engine;

import android.net.Uri;

import com.youku.config.ServerSetting;

/**
 * Builds the URL that reports what became of an app download (the code) to the ad server, with the
 * ad's own info appended.
 */
public final class ReportBuilder {

    private static final String REPORT_URL = "http://ad.api.3g.clips.example/track";

    private ReportBuilder() {
    }

    public static String build(String downloadUrl, String adInfo, String source, int code) {
        return build(downloadUrl, adInfo, source, -1, code);
    }

    public static String build(DownloadRequest2 request, int status, int code) {
        return build(request.getKey(), request.getAdInfo(), String.valueOf(request.getSource()), status, code);
    }

    private static String build(String downloadUrl, String adInfo, String source, int status, int code) {
        StringBuilder url = new StringBuilder(ServerSetting.url(REPORT_URL));
        url.append("?ev=download&").append(ReportKeys.CODE).append('=').append(code);
        if (status >= 0) {
            url.append('&').append(ReportKeys.STATUS).append('=').append(status);
        }
        url.append('&').append(ReportKeys.SRC).append('=').append(Uri.encode(source));
        url.append('&').append(ReportKeys.URL).append('=').append(Uri.encode(downloadUrl));
        if (adInfo != null && adInfo.length() > 0) {
            url.append(adInfo.startsWith("&") ? "" : "&").append(adInfo);
        }
        return url.toString();
    }
}
