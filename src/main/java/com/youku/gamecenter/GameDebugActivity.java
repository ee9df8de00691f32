package com.youku.gamecenter;

import android.support.v4.app.FragmentActivity;

import com.baseproject.utils.Logger;

/**
 * Root of the game centre's activities: the fragment host with the game centre's log line.
 */
public class GameDebugActivity extends FragmentActivity {

	public String getSimpleClassName() {
		return getClass().getSimpleName();
	}

	public void logs(String msg) {
		Logger.d("GameCenter", getSimpleClassName() + "->" + msg);
	}
}
