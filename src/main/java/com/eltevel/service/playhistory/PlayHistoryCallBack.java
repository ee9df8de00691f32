/*
 * Callback contract for loading play history from three sources, local storage, cache and server;
 * each reports either success with a count and a list of HistoryVideo items, or a failure message.
 */
package com.eltevel.service.playhistory;

import com.youku.vo.HistoryVideo;

import java.util.ArrayList;

/**
 * 播放历史回调接口
 * 
 */
public interface PlayHistoryCallBack {
    public void onLoadLocalDataSuccess(int count, ArrayList<HistoryVideo> historyVideos);

    public void onLoadLocalDataFailed(String errMsg);

    public void onLoadCacheDataSuccess(int count, ArrayList<HistoryVideo> historyVideos);

    public void onLoadCacheDataFailed(String errMsg);

    public void onLoadServerDataSuccess(int count, ArrayList<HistoryVideo> historyVideos);

    public void onLoadServerDataFailed(String errMsg);
}
