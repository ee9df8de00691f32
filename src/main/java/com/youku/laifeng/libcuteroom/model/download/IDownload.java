/*
 * Contract for a download manager whose tasks are added, queried and removed by URL; MDownload
 * implements it.
 */
package com.youku.laifeng.libcuteroom.model.download;

public interface IDownload {
    public boolean addTask(String url, MDownloadListener downloadListener, String... params);
    
    public int getTaskSize();
    
    public boolean isActive(String url);
    
    public boolean isDownloading(String url);
    
    public void removeAll();
    
    public void removeTask(String url);
}
