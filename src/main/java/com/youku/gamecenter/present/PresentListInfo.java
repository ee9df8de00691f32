/*
 * Collects presents from successive response pages into one list, which starts empty and grows
 * until clear is called. getPresentInfos ignores its page argument and, like getAllPresents,
 * returns that same list rather than a copy, so changes made by callers show up here.
 */
package com.youku.gamecenter.present;

import com.youku.gamecenter.data.IResponseable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>礼包列表</p>
 * 
 * <p>该对象维护了一个list数据.对于从服务返回的每页数据都存在其中</p>
 * 
 * 
 */
public class PresentListInfo implements IResponseable{

    /**
     * Static and not final, so a change applies to every instance.
     */
    public static int pz = 40;   // 每页数量
  
    private List<PresentInfo> allPresents;
    
    /**
     * 返回取到的总数
     */
    public int total;
    
    /**
     * 总页数
     */
    private int page_count;
    
    /**
     * 当前页
     */
    private String page;

    public PresentListInfo() {
        allPresents = new ArrayList<PresentInfo>();
    }

    /**
     * 添加一组礼包
     */
    public void addToPresentInfos(List<PresentInfo> presentInfos) {
        // Appends after the existing items without removing duplicates; a null list throws
        // NullPointerException.
        allPresents.addAll(presentInfos);
    }

    /**
     * 清除所有的信息
     */
    public void clear() {
        if (allPresents != null) {
            allPresents.clear();
        }
    }
    
    /**
     * 增加一个单个的对象
     */
    public void AddPresent(PresentInfo presentInfo) {
        allPresents.add(presentInfo);
    }

    /**
     * 目前不区分页,返回全部礼包
     */
    public List<PresentInfo> getPresentInfos(int page) { 
            return allPresents;
    }
 
    /**
     * 返回全部的Present
     * @return
     */
    public List<PresentInfo> getAllPresents() {
        return allPresents;
    }

    /**
     * Page and page count are only stored here; nothing in this class uses them.
     */
    public String getPage() {
        return page;
    }

    public int getPageCount() {
        return page_count;
    }

    public void setPageCount(int page_count) {
        this.page_count = page_count;
    }

    public void setPage(String page) {
        this.page = page;
    }
   
}
