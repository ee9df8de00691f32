package com.youku.player.goplay;

import java.util.ArrayList;

/** An ad answer: the ads to play before the video. */
public class VideoAdvInfo {
	public ArrayList<AdvInfo> VAL = new ArrayList<AdvInfo>();
}
