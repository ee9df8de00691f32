package com.youku.vo;

/** Paging through a list: the page number (from 1), its size and the total the server gave. */
public class Page {

	public static final int DEFAULT_PAGE_SIZE = 20;

	private int pageNo = 1;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private int totalCount;

	public int getPageNo() {
		return pageNo;
	}

	/** On to the next page. */
	public void enPageNo() {
		pageNo++;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
