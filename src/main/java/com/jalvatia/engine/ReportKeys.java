package com.jalvatia.engine;

/**
 * Names in the download reports.
 */
public final class ReportKeys {
    public static final String SOURCE = "jalvatia";
    public static final String CODE = "code";
    public static final String STATUS = "status";
    public static final String URL = "url";
    public static final String SRC = "src";

    private ReportKeys() {
    }
}
