package com.eltevel.detail.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** A vote shown with a video: its question and options, from a time on. */
public class VoteInfo implements Serializable {
	public String vid;
	public String mWidgetId;
	public int mNodeId;
	public String mTitle;
	public int mStartTime;
	public ArrayList<String> mChoices = new ArrayList<String>();
}
