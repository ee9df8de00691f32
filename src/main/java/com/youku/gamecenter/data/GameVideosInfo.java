/*
 * Holds a list of game videos, starting empty.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏视频列表
 */
public class GameVideosInfo implements IResponseable {
	public List<GameVideoInfo> list = new ArrayList<GameVideoInfo>(0);
}
