package com.youku.player.apiservice;

import com.youku.player.plugin.PluginManager;

/** What the plugins and ads may ask of the player's screen. */
public interface IPlayerUiControl {
	void setScreenChangeListener(IScreenChangeListener listener);

	boolean isOnPause();

	void setOnPause(boolean onPause);

	IDanmakuManager getDanmakuManager();

	PluginManager getPluginManager();

	void onBackPressed();

	void onParseNoRightVideoSuccess();
}
