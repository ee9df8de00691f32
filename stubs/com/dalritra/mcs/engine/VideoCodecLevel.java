// Stand-in for the media call engine's video quality level (com.dalritra.mcs.engine), an outside SDK.
package com.dalritra.mcs.engine;

public enum VideoCodecLevel {
	LOW, MEDIUM, HIGH
}
