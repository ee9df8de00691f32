package com.jalvatia.engine;

/**
 * One stored download (a row of the download table).
 */
public class DownloadData {
    public long id = -1;
    public String url;
    public String file_name;
    public long total_size;
    public int download_status;
    public String adInfo;
    public String pkg_name;
    public String version;
}
