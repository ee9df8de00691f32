/*
 * Accumulates video entries across pages: addToVideoInfos appends each batch to one list, clear
 * empties it, and the page count is stored on its own.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class GameCenterVideoListInfo implements IResponseable {
    
    private int page_count;
    
    private List<GameCenterVideoInfo> videoInfos=new ArrayList<GameCenterVideoInfo>();
    
    public List<GameCenterVideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void addToVideoInfos(List<GameCenterVideoInfo> videoInfos) {
        // Appends rather than replaces, so reloading from the first page needs clear to be called
        // first.
        this.videoInfos.addAll(videoInfos);
    }
    
    public void clear(){
        if(videoInfos!=null){
            videoInfos.clear();
        }
    }

    public int getPageCount() {
        return page_count;
    }

    public void setPageCount(int pageCount) {
        page_count=pageCount;
    }

}
