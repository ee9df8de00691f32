package com.eltevel.detail;

/** The answer to a vote: the chosen option's state. */
public class VoteResult {
	public String ichoicestatus;
	public int count;
}
