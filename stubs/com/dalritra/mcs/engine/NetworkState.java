// Stand-in for the media call engine's network state (com.dalritra.mcs.engine), an outside SDK.
package com.dalritra.mcs.engine;

public enum NetworkState {
	GOOD, POOR, BAD, DISCONNECTED
}
