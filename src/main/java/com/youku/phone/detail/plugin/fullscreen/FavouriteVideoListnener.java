package com.youku.phone.detail.plugin.fullscreen;

/** Told how removing a video from the favourites ended, with one of the manager's result codes. */
public interface FavouriteVideoListnener {
	void callback(String videoId, int resultCode);
}
