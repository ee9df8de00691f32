/*
 * Observer interface that receives a new network state or a new video codec level.
 */
package com.dalritra.mcs.engine;

public interface IVideoObserver {
    void OnNetworkStateChanged(NetworkState networkState);

    void OnVideoLevelChanged(VideoCodecLevel videoCodecLevel);
}
