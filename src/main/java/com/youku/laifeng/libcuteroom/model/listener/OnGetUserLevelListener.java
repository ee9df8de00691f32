/*
 * Receives either an error message or the LevelInfo produced by a user level request.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.LevelInfo;

public interface OnGetUserLevelListener {
	
	public void onError(String error);
	
	public void onGetUserLevelComplition(LevelInfo levelinfo);

}
