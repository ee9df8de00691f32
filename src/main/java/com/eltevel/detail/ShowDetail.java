package com.eltevel.detail;

/** A show found by a search (an actor's works, or the actor). */
public class ShowDetail {
	public String showid;
	public String title;
	public String img;
	public String desc;
}
