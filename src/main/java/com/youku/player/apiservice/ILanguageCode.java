package com.youku.player.apiservice;

/** The audio language the player asks the play address for. */
public interface ILanguageCode {
	String getLanCode();
}
