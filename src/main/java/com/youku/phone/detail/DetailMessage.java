package com.youku.phone.detail;

/** The messages the detail page's handler passes to its fragments. */
public interface DetailMessage {
	int GET_SERIES_SUCCESS = 1001;
	int GET_SERIES_FAIL = 1002;
	int GET_CACHE_SUCCESS = 1003;
	int GET_CACHE_FAIL = 1004;
}
