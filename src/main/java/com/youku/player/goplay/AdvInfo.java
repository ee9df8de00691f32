package com.youku.player.goplay;

/** One ad of an ad answer. */
public class AdvInfo {
	/** Its network, an {@link com.youku.player.ad.AdVender} code. */
	public int VT;
	/** The ad's length in seconds. */
	public int AL;
	/** The ad's address. */
	public String RS;
	/** Its click-through address. */
	public String CU;
	/** Its skip terms; a true-view ad has them. */
	public EM EM;
	/** The addresses told when the ad shows (start and paused shows). */
	public java.util.ArrayList<String> SUS = new java.util.ArrayList<String>();

	public static class EM {
		public Object VIEW;
	}
}
