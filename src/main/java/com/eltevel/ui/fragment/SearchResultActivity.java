package com.eltevel.ui.fragment;

/**
 * The message codes that SearchManager sends to the search screens' handlers. They share handlers
 * with SearchManager's own codes (110-113) and SearchTudouFragment's (0xBE-0xC2), so they differ
 * from both.
 */
public final class SearchResultActivity {
	public static final int GET_SHOW_SUCCESS = 101;
	public static final int GET_SHOW_FAIL = 102;
	public static final int GET_CATEIDS_SUCCESS = 103;
	public static final int GET_UGC_SUCCESS = 104;
	public static final int ADD_UGC_SUCCESS = 105;
	public static final int GET_SUGGEST_WORDS_SUCCESS = 106;
	public static final int GET_SUGGEST_WORDS_FALSE = 107;
	public static final int GET_HOT_WORDS_SUCESS = 108;
	public static final int GET_HOT_WORDS_FALSE = 109;

	private SearchResultActivity() {
	}
}
