package com.eltevel.detail;

/** Whether a video is among the favourites. */
public interface IFavritesCb {
	void fetchFavriteResult(String statusCode, boolean isFaved);
}
