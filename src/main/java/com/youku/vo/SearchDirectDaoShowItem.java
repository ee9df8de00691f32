/*
 * Holds one show entry from a search result and, through dealWithSources, turns its raw source
 * episodes into pages. For most categories any trailers are moved to the front of sources.items,
 * the item count and page count are worked out from cate_id, and each page gets a label and its
 * own sublist in pageText and pageData. The sources' site icon resource is then chosen. For
 * cate_id 6 the pages are not built; each tab becomes a "name(count)" filter label instead. The
 * page helpers must run in the order dealWithSources calls them, since each reads fields the one
 * before it sets.
 */
package com.youku.vo;

import com.eltevel.android.R;
import com.eltevel.ui.fragment.SearchManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchDirectDaoShowItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int page = 0;
	public int cate_id;
	public int hide;
	public String id;
	public String brief;
	public String img;
	public String name;
	public String title;
	public String year;
	public String genre;
	public String area;
	/**
	 * Number of pages, not the size of one page; setPageSize sets it to itemTotal divided by
	 * pageCount, rounded up.
	 */
	public int pageSize;
	/**
	 * Items per page: 15 for cate_id 1 or 5, and 3 for every other category.
	 */
	public int pageCount;
	/**
	 * Episode count; setPageSize takes it from sources.items when sources is present, otherwise
	 * the existing value is kept.
	 */
	public int itemTotal;
	public String small_image_url;

	public boolean isVuser;
	public String occupation;
	public String constellation;
	public String birthday;
	public String vimg;
	public String thumb;
	public String followers_count;
	public String vv;
	public String total_vv;
	public String video_count;
	public String stripe_top;// 顶部的渐变色值
	public UserPlayList userVideoList;
	public String score;
	public String notice;
	
	//每一页的标题，如 "1-15"
	public ArrayList<String> pageText = new ArrayList<String>();

	public int currentPage;
	/**
	 * Keyed by zero-based page index; each value holds the entries of sources.items that fall on
	 * that page.
	 */
	public Map<Integer, ArrayList<SearchDirectDaoShowset>> pageData = new HashMap<Integer, ArrayList<SearchDirectDaoShowset>>();
	public SearchDirectDaoSources sources;
	public SearchDirectDaoTrailers trailers ;
	
	public static final int  STATE_NOATTENT = 1; //非关注状态 
	public static final int  STATE_ATTENTING = 2; //关注中
	public static final int  STATE_ATTENTED = 3; //已关注
	public int isAttention = STATE_NOATTENT;
	
	
	public ArrayList<TABS> tabs;
	/** the counting code of the result's clicks */
	public String count_behavior;
	public ArrayList<SearchDirectDaoShowset> vinfo;
	public boolean isShowAttention = true;

	/** The playable episodes of a show and the site that has them. */
	public static class SearchDirectDaoSources implements Serializable {
		private static final long serialVersionUID = 1L;
		public String aid;
		public int site_id;
		public int is_tudou;
		public int site_drawable;
		public ArrayList<SearchDirectDaoShowset> items;
	}

	public static class SearchDirectDaoTrailers implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<SearchDirectDaoShowset> items;
	}

	/** A person's own videos. */
	public static class UserPlayList implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<SearchDirectDaoShowset> items;
	}
	/**
	 * Filled only for cate_id 6, and set to null by setManPageFilter when tabs is null.
	 */
	public ArrayList<String> manPageFilter = new ArrayList<String>();

	public SearchDirectDaoShowItem() {
		
	}

	/**
	 * Builds one page per index from 0 to pageSize - 1, so setPageSize must already have run.
	 */
	private void setPageData() {
		for (int i = 0; i < this.pageSize; i++) {
			pageLimit(i, pageCount);
		}
	}

	/**
	 * Covers items from page*count up to the smaller of page*count+count-1 and itemTotal-1. For
	 * example, with itemTotal 7 and count 3, page 1 holds items 3-5, and page 2 holds only item 6,
	 * labelled from its own show_stage to itself.
	 */
	private void pageLimit(int page, int count) {
		if (sources != null) {
			ArrayList<SearchDirectDaoShowset> set = new ArrayList<SearchDirectDaoShowset>();
			String str = "";
			String content = "";
			if (page * count + count - 1 >= itemTotal) {
				str = sources.items.get(page * count).show_stage + "-"
						+ sources.items.get(itemTotal - 1).show_stage;
				for (int i = 0;(page * count + i < itemTotal) ; i++) {
					set.add(sources.items.get(page * count + i));
				}
			} else {
				str = sources.items.get(page * count).show_stage + "-"
						+ sources.items.get(page * count + count - 1).show_stage;
				for (int i = 0; i < count; i++) {
					set.add(sources.items.get(page * count + i));
				}
			}
			content = str;
			//重复的分页标题加上序号
			if(pageText.contains(str)){
				int num = 0;
				for (int i = 0; i < pageText.size(); i++) {
					if(pageText.get(i).contains(str)){
						num++;
					}
				}
				content = content + "（" + num + "）";
				
			}
			pageText.add(content);
			pageData.put(page, set);
		}
	}

	/**
	 * Categories 2, 3, 8, 9 and 17 get the same size as the default.
	 */
	private void setPageSize() {
		switch (cate_id) {
		case 1:
		case 5:
			pageCount = 15;
			break;
		case 2:
		case 3:
		case 8:
		case 9:
		case 17:
			pageCount = 3;
			break;
		default:
			pageCount = 3;
			break;
		}
		if(sources != null){
			itemTotal = sources.items != null ? sources.items.size() : 0;
		}
		// Rounds up: 7 items at 3 per page gives 2 plus 1, so 3 pages, while 6 items gives exactly
		// 2.
		if (itemTotal % this.pageCount == 0) {
			this.pageSize = itemTotal / this.pageCount;
		} else {
			this.pageSize = itemTotal / this.pageCount + 1;
		}
	}

	/**
	 * Trailers are inserted before setPageSize so that they count toward itemTotal and appear on
	 * the first pages.
	 */
	public void dealWithSources() {
		if(cate_id == 6){
			this.manPageFilter = setManPageFilter(this.tabs);
		}else{
			if(trailers != null && trailers.items != null && trailers.items.size() != 0 && sources != null && sources.items != null){		
				// Walking the trailers backwards while inserting at index 0 keeps their order:
				// trailers [A, B] become [A, B, ...sources].
				for (int i = trailers.items.size() - 1 ; i>= 0;i--) {
					SearchDirectDaoShowset temp = trailers.items.get(i);
					// Sets the flag on the shared trailer object itself, so trailers.items sees
					// the change too.
					temp.isTrailer = true;
					sources.items.add(0, temp);
				}
			}
			setPageSize();
			setPageData();
			dealWithFromSite();
		}
	}

	private void dealWithFromSite() {
		if (sources != null) {
			if (sources.is_tudou == 1) {
				sources.site_drawable = R.drawable.tudou_direct_dao_show_freeowned_icon;
			} else {
				sources.site_drawable = getSourceSiteResId(sources.site_id);
			}
		}
		
	}
	  
	/**
	 * Linear search of the parallel arrays in SearchManager; returns 0 when site_id is not listed.
	 */
	public int getSourceSiteResId(int site_id) {
		for(int i = 0; i < SearchManager.other_site_ids.length;i++){
			if(SearchManager.other_site_ids[i] == site_id){
				return SearchManager.other_site_resids[i];
			}
		}
		return 0;
	}
	
	/**
	 * A tab named X with 4 videos gives "X(4)". Each tab's videos list must be non-null.
	 */
	public ArrayList<String> setManPageFilter(ArrayList<TABS> tabs){
		ArrayList<String> list = null;
		if(tabs != null){
			list = new ArrayList<String>();
			for (int i = 0; i < tabs.size(); i++) {
				StringBuilder sb = new StringBuilder();
				sb.append(tabs.get(i).name).append("(").append(tabs.get(i).videos.size()).append(")");
				list.add(sb.toString());
			}
		}
		return list;
		
	}
}
