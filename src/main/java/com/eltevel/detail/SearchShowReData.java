package com.eltevel.detail;

import java.util.ArrayList;

/** A show search's answer. */
public class SearchShowReData {
	public int total;
	public ArrayList<ShowDetail> data = new ArrayList<ShowDetail>();
}
