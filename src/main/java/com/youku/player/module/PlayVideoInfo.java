package com.youku.player.module;

import com.youku.player.base.PlayType;

/** What to play: a video id (or a local url) with its options. Made through {@link Builder}. */
public class PlayVideoInfo {
	public String vid;
	public String url;
	public String title;
	public PlayType playType = PlayType.ONLINE;
	public int point;
	public int videoStage;
	public boolean noAdv = true;
	public boolean isFromYouku = true;
	public boolean isCache;
	public boolean isTudouAlbum;
	public int tudouQuality = -1;
	/** 1 when the play follows the last one by itself, 0 when the user started it. */
	public int autoPlay = 1;
	public boolean waterMark;
	public int waterMarkType;
	public String password;
	public String playlistCode;
	public String playlistId;
	public String albumID;
	public String languageCode;
	public String adExt;
	public String adMid;
	public String adPause;

	public boolean isLocal() {
		return playType != PlayType.ONLINE;
	}

	public static class Builder {
		private final PlayVideoInfo info = new PlayVideoInfo();

		public Builder(String vid) {
			info.vid = vid;
		}

		public Builder setPlayType(PlayType playType) {
			info.playType = playType;
			return this;
		}

		public Builder setUrl(String url) {
			info.url = url;
			return this;
		}

		public Builder setTitle(String title) {
			info.title = title;
			return this;
		}

		public Builder setPoint(int point) {
			info.point = point;
			return this;
		}

		public Builder setVideoStage(int videoStage) {
			info.videoStage = videoStage;
			return this;
		}

		public Builder setNoAdv(boolean noAdv) {
			info.noAdv = noAdv;
			return this;
		}

		public Builder setFromYouku(boolean fromYouku) {
			info.isFromYouku = fromYouku;
			return this;
		}

		public Builder setCache(boolean cache) {
			info.isCache = cache;
			return this;
		}

		public Builder setTudouAlbum(boolean tudouAlbum) {
			info.isTudouAlbum = tudouAlbum;
			return this;
		}

		public Builder setTudouQuality(int quality) {
			info.tudouQuality = quality;
			return this;
		}

		public Builder setAutoPlay(int autoPlay) {
			info.autoPlay = autoPlay;
			return this;
		}

		public Builder setWaterMark(boolean waterMark) {
			info.waterMark = waterMark;
			return this;
		}

		public Builder setWaterMarkType(int waterMarkType) {
			info.waterMarkType = waterMarkType;
			return this;
		}

		public Builder setPassword(String password) {
			info.password = password;
			return this;
		}

		public Builder setPlaylistCode(String playlistCode) {
			info.playlistCode = playlistCode;
			return this;
		}

		public Builder setPlaylistId(String playlistId) {
			info.playlistId = playlistId;
			return this;
		}

		public Builder setAlbumID(String albumID) {
			info.albumID = albumID;
			return this;
		}

		public Builder setLanguageCode(String languageCode) {
			info.languageCode = languageCode;
			return this;
		}

		public Builder setAdExt(String adExt) {
			info.adExt = adExt;
			return this;
		}

		public Builder setAdMid(String adMid) {
			info.adMid = adMid;
			return this;
		}

		public Builder setAdPause(String adPause) {
			info.adPause = adPause;
			return this;
		}

		public PlayVideoInfo build() {
			return info;
		}
	}
}
