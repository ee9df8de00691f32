/*
 * Receives either an error message or the LevelInfo produced by an anchor level request.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.LevelInfo;

public interface OnGetAnchorLevelListener {
	
	public void onError(String error);
	
	public void onGetAnchorLevelComplition(LevelInfo levelinfo);

}
