// Stand-in for the native media engine's loading callback (com.youku.uplayer): told when buffering starts and ends.
package com.youku.uplayer;

public interface OnLoadingStatusListener {
	void onStartLoading();

	void onEndLoading();
}
