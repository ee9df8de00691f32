// Stand-in for the DRM SDK's track description (com.quasaza.wasabi.media.MediaInfo).
package com.quasaza.wasabi.media;

public class MediaInfo {
	public enum Type {
		AUDIO, VIDEO
	}

	private final Type type;
	private final int trackId, codecId, bitrate, duration;

	MediaInfo(Type type, int trackId, int codecId, int bitrate, int duration) {
		this.type = type;
		this.trackId = trackId;
		this.codecId = codecId;
		this.bitrate = bitrate;
		this.duration = duration;
	}

	public Type getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}
}
