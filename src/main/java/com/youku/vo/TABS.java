package com.youku.vo;

import java.util.ArrayList;

/** A tab of a show's search result and its videos. */
public class TABS {
	public String name;
	public ArrayList<SearchDirectDaoShowset> videos;
}
