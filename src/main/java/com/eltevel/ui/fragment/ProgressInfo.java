package com.eltevel.ui.fragment;

/** A storage's size in bytes, and its free bytes as text. */
public class ProgressInfo {
	public long total;
	public String free;
}
