package com.youku.vo;

/** A show of a list, as far as the list shows it. */
public class ShowBase {
	public String title;
}
