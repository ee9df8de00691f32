/*
 * Holds one video-play analytics event and serializes it into a JSONObject with short keys. A
 * caller fills a Builder, starting from the video id, then passes the builder and a shared
 * ActionBaseData to a constructor. The constructor copies every Builder field into protected
 * fields, which subclasses read when writing. write always emits the base record first, then
 * playsid and vid when non-empty; each subclass's write calls super.write before adding the keys
 * for its own event kind. Session and validity calls go straight to the base record, so both need
 * a non-null ActionBaseData.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import com.youku.analytics.common.IOJson;

import org.json.JSONObject;

public class PlayActionData implements IOJson {

	/**
	 * Touch gesture on the player; toString returns the label stored on the constant (SLIDE_LEFT
	 * gives "leftTouch"), which Builder.setPlayGestures keeps as a plain string.
	 */
	public enum PlayGesture {
		CLICK("click"), 
		SLIDE_LEFT("leftTouch"), 
		SLIDE_RIGHT("rightTouch"), 
		SLIDE_UP("topTouch"), 
		SLIDE_DOWN("downTouch");

		private String mGesture;
		PlayGesture(String gesture) {
			this.mGesture = gesture;
		}
		
		@Override
		public String toString() {
			return mGesture;
		}
	}

	/**
	 * Shared event fields written ahead of the play fields; write tolerates null here, while
	 * isValid and setSession call through it directly and need it non-null.
	 */
	private ActionBaseData mActionBaseData;
	/**
	 * Written under PLAYTYPE only by the request and start records.
	 */
	String mPlaytype;
	protected String mVid;
	protected String mPlaysid;
	protected String mPlaycode;
	protected String mComplete;
	protected String mAdurl;
	/**
	 * Play-end fields down to mPlayHD2Duration are set together by Builder.setPlayEndInfo;
	 * mVideoTime can also be set alone through setVideoTime.
	 */
	protected String mAdvBeforeDuration;
	protected String mBeforeDuration;
	protected String mVideoTime;
	protected String mDuration;
	protected String mPlayLoadEvents;
	protected String mPlayRates;
	protected String mPlaySDTimes;
	protected String mPlaySDDuration;
	protected String mPlayHDTimes;
	protected String mPlayHDDuration;
	protected String mPlayHD2Times;
	protected String mPlayHD2Duration;
	/**
	 * Written by PlayStartData under the REFER_PAGE key.
	 */
	protected String mSource;
	/**
	 * mSid through mOip are set together by Builder.setAntiLink; the end, heartbeat and start
	 * records each write them only when non-empty.
	 */
	protected String mSid;
	protected String mCtype;
	protected String mEv;
	protected String mToken;
	protected String mOip;
	protected String mContinuePlay;
	protected String mCurrentFormat;
	protected String mCurrentPlaytime;
	protected String mFull;
	protected String mStartPlaytime;
	protected String mVideoOwner;
	/**
	 * The booleans here, isVip and isP2P are written as the numbers 1 or 0 rather than JSON
	 * true/false.
	 */
	protected boolean mReplay;
	protected String mChannelId;
	protected String mSChannelId;
	protected String mPlaylistId;
	protected String mPlaylistChannelId;
	protected String mSPlaylistChannelId;
	protected String mShowId;
	protected String mShowChannelId;
	protected String mSShowChannelId;
	protected String mLanguage;
	protected String mScreenState;
	protected boolean isVip;
	protected String mPayState;
	protected String mPlayState;
	protected String mCopyright;
	protected String mTailers;
	protected String mPlayExperience;
	protected String mP2PVersion;
	protected boolean isP2P;
	protected String mEvent;
	/**
	 * Gesture label from PlayGesture.toString; null unless setPlayGestures received a non-null
	 * gesture.
	 */
	protected String mPlayGestures;
	protected String mActionBegin;
	protected String mActionEnd;
	protected String mFreeTime;
	
	/**
	 * Copies each Builder field as it stands at this call; the builder itself is not kept, so
	 * setter calls on it afterwards do not change an object already built, while actionBaseData is
	 * held by reference.
	 */
	public PlayActionData(Builder builder, ActionBaseData actionBaseData){
		
		mActionBaseData = actionBaseData;
		mVid = builder.mVid;
		mPlaysid = builder.mPlaysid;
		mPlaytype = builder.mPlaytype;
		mPlaycode = builder.mPlaycode;
		mComplete = builder.mComplete;
		mAdurl = builder.mAdUrl;

		mAdvBeforeDuration = builder.mAdvBeforeDuration;
		mBeforeDuration = builder.mBeforeDuration;
		mVideoTime = builder.mVideoTime;
		mDuration = builder.mDuration;
		mPlayLoadEvents = builder.mPlayLoadEvents;
		mPlayRates = builder.mPlayRates;
		mPlaySDTimes = builder.mPlaySDTimes;
		mPlaySDDuration = builder.mPlaySDDuration;
		mPlayHDTimes = builder.mPlayHDTimes;
		mPlayHDDuration = builder.mPlayHDDuration;
		mPlayHD2Times = builder.mPlayHD2Times;
		mPlayHD2Duration = builder.mPlayHD2Duration;
		
		mSource = builder.mSource;
		mSid = builder.mSid;
		mCtype = builder.mCtype;
		mEv = builder.mEv;
		mToken = builder.mToken;
		mOip = builder.mOip;
		
		mContinuePlay = builder.mContinuePlay;
		mCurrentFormat = builder.mCurrentFormat;
		mCurrentPlaytime = builder.mCurrentPlaytime;
		mFull = builder.mFull;
		mStartPlaytime = builder.mStartPlaytime;
		mVideoOwner = builder.mVideoOwner;
		
		mReplay = builder.mReplay;
		mChannelId = builder.mChannelId;
		mSChannelId = builder.mSChannelId;
		mPlaylistId = builder.mPlaylistId;
		mPlaylistChannelId = builder.mPlaylistChannelId;
		mSPlaylistChannelId = builder.mSPlaylistChannelId;
		mShowId = builder.mShowId;
		mShowChannelId = builder.mShowChannelId;
		mSShowChannelId = builder.mSShowChannelId;
		mLanguage = builder.mLanguage;
		mScreenState = builder.mScreenState;
		isVip = builder.isVip;
		mPayState = builder.mPayState;
		mPlayState = builder.mPlayState;
		mCopyright = builder.mCopyright;
		mTailers = builder.mTailers;
		mPlayExperience = builder.mPlayExperience;
		
		mP2PVersion = builder.mP2PVersion;
		isP2P = builder.isP2P;
		mEvent = builder.mEvent;
		mPlayGestures = builder.mPlayGestures;
		mActionBegin = builder.mActionBegin;
		mActionEnd = builder.mActionEnd;
		
		mFreeTime = builder.mFreeTime;
	}
	
	/**
	 * JSON keys, one per field. Only PLAYSID and VID are written here; each subclass picks the
	 * rest, e.g. PlayRequestData writes mPlaytype under "p2".
	 */
	protected static final String REFER_PAGE = "rp1";
	protected static final String PLAYTYPE = "p2";
	protected static final String VIDEO_TIME = "v1";
	protected static final String DURATION = "d1";
	protected static final String COMPLETE = "c1";
	protected static final String CURRENT_FORMAT = "cf";
	protected static final String CURRENT_PLAY_TIME = "ct";
	protected static final String REPLAY = "rp";
	protected static final String SID = "s3";
	protected static final String TOKEN = "tk1";
	protected static final String VIDEO_OWNER = "v2";
	protected static final String PLAYCODE = "p3";
	protected static final String START_PLAY_TIME = "st";
	protected static final String PLAYSID = "s2";
	protected static final String CONTINUE_PLAY = "cp";
	protected static final String BEFORE_DURATION = "bd";
	protected static final String PLAY_SD_TIMES = "pt1";
	protected static final String PLAY_SD_DURATION = "pd1";
	protected static final String PLAY_HD_TIMES = "pt2";
	protected static final String PLAY_HD_DURATION = "pd2";
	protected static final String PLAY_HD2_TIMES = "pt3";
	protected static final String PLAY_HD2_DURATION = "pd3";
	protected static final String OIP = "oip1";
	protected static final String PLAYLIST_ID = "p4";
	protected static final String PLAYLIST_CHANNEL_ID = "p5";
	protected static final String CHANNEL_ID = "c2";
	protected static final String FULL = "fu";
	protected static final String PLAY_LOAD_EVENTS = "pe";
	protected static final String PLAY_RATES = "pr";
	protected static final String SCREEN_STATE = "ss";
	protected static final String PLAY_STATE = "ps2";
	protected static final String CTYPE = "ct1";
	protected static final String EV = "ev1";
	protected static final String ISVIP = "iv";
	protected static final String LANGUAGE = "ln";
	protected static final String PAY_STATE = "ps1";
	protected static final String COPYRIGHT = "cr";
	protected static final String TRAILER = "tr";
	protected static final String ADURL = "u2";
	protected static final String ADV_BEFORE_DURATION = "ad";
	protected static final String VID = "v";
	protected static final String SHOW_ID = "s4";
	protected static final String SHOW_CHANNEL_ID = "s5";
	protected static final String PLAY_EXPERIENCE = "px";
	protected static final String P2PVERSION = "pv1";
	protected static final String ISP2P = "ip1";
	protected static final String EVENT = "e2";
	protected static final String PLAYGESTURES = "pg";
	
	/**
	 * PlayStartData writes each S_ key beside the matching unprefixed id, and only when non-empty;
	 * FREE_TIME is written the same way by the end and start records.
	 */
	protected static final String S_PLAYLIST_CHANNEL_ID = "sp5";
	protected static final String S_CHANNEL_ID = "sc2";
	protected static final String S_SHOW_CHANNEL_ID = "ss5";
	protected static final String ACTIONBEGIN = "ab";
	protected static final String ACTIONEND = "ae";
	protected static final String FREE_TIME = "ft1";
	
	/**
	 * Validity depends only on the base record; no play field, not even vid, is checked.
	 */
	@Override
	public boolean isValid() {
		return mActionBaseData.isValid();
	}

	@Override
	public void read(JSONObject object) throws Exception{
	}

	/**
	 * Session id and event time are stored on the base record only, so they reach the JSON through
	 * mActionBaseData.write.
	 */
	@Override
	public void setSession(String sessionId, long eventTime) {
		mActionBaseData.setSession(sessionId, eventTime);
	}

	/**
	 * Base keys go in first, so any key a subclass puts later under the same name replaces the
	 * base value, since JSONObject.put overwrites an existing mapping.
	 */
	@Override
	public void write(JSONObject object) throws Exception {
		if (mActionBaseData != null) {
			mActionBaseData.write(object); 
		}
		
		// TextUtils.isEmpty treats null and "" alike, so a playsid or vid that was never set, or
		// was set to "", is left out rather than written empty.
		if (!TextUtils.isEmpty(mPlaysid)) {
			object.put(PLAYSID, mPlaysid);
		}

		if (!TextUtils.isEmpty(mVid)) {
			object.put(VID, mVid);
		}

	}
	
	
	/**
	 * Mutable holder for the event fields; setters return this for chaining and may be called in
	 * any order before build. Fields initialised to "" and fields left null act differently in the
	 * subclasses' unconditional puts: "" is written as an empty string, while a null value makes
	 * JSONObject.put drop the key.
	 */
	public static class Builder {
		private String mPlaytype = "";
		private String mVid = "";
		private String mPlaysid = "";
		private String mPlaycode = "";
		private String mComplete = "";
		private String mAdUrl;
		
		/**
		 * These stay null until setPlayEndInfo runs, so PlayEndData omits their keys for a builder
		 * that never called it.
		 */
		private String mAdvBeforeDuration;
		private String mBeforeDuration;
		private String mVideoTime = "";
		private String mDuration = "";
		private String mPlayLoadEvents = "";
		private String mPlayRates = "";
		private String mPlaySDTimes;
		private String mPlaySDDuration;
		private String mPlayHDTimes;
		private String mPlayHDDuration;
		private String mPlayHD2Times;
		private String mPlayHD2Duration;
		
		private String mSid;
		private String mCtype;
		private String mEv;
		private String mToken;
		private String mOip;
		private String mSource = "";
		
		private String mFull = "";
		private String mCurrentFormat = "";
		private String mCurrentPlaytime = "";
		private String mContinuePlay = "";
		private String mStartPlaytime = "";
		private String mVideoOwner = "";
		private boolean mReplay;
		private String mChannelId;
		private String mSChannelId;
		private String mPlaylistId;
		private String mPlaylistChannelId;
		private String mSPlaylistChannelId;
		private String mShowId;
		private String mShowChannelId;
		private String mSShowChannelId;
		private String mLanguage;
		private String mScreenState = "";
		private boolean isVip;
		private String mPayState = "";
		private String mPlayState = "";
		private String mCopyright = "";
		private String mTailers = "";
		private String mPlayExperience = "";
		private String mP2PVersion = "";
		private boolean isP2P;
		private String mEvent = "";
		private String mPlayGestures;

		private String mActionBegin;
		
		private String mActionEnd;
		private String mFreeTime;
		/**
		 * The vid given here can be replaced by setVid; a null vid keeps the VID key out of the
		 * JSON.
		 */
		public Builder(String vid) {
			mVid = vid;
		}
		
		/**
		 * Always returns the base type, whose write emits only the base record, playsid and vid;
		 * subclass records come from calling their own constructors with this builder.
		 */
		public PlayActionData build(ActionBaseData data) {
			return new PlayActionData(this, data);
		}

		public Builder setActionBegin(String ab) {
			mActionBegin = ab;
			return this;
		}
		
		public Builder setActionEnd(String ae) {
			mActionEnd = ae;
			return this;
		}
		
		public Builder setAdurl(String url) {
			mAdUrl = url;
			return this;
		}
		
		/**
		 * Sets all five at once; null for any one clears it, and that value is then skipped by the
		 * subclasses' isEmpty checks.
		 */
		public Builder setAntiLink(String sid, String ctype, String ev, String token, String oip) {
			mSid = sid;
			mCtype = ctype;
			mEv = ev;
			mToken = token;
			mOip = oip;
			return this;
		}
		
		public Builder setChannelId(String channelId) {
			mChannelId = channelId;
			return this;
		}
		
		public Builder setComplete(String isComplete) {
			mComplete = isComplete;
			return this;
		}
		
		public Builder setContinuePlay(String continuePlay) {
			mContinuePlay = continuePlay;
			return this;
		}
		
		public Builder setCopyright(String copyright) {
			mCopyright = copyright;
			return this;
		}
		
		public Builder setCurrentFormat(String currentFormat) {
			mCurrentFormat = currentFormat;
			return this;
		}
		
		public Builder setCurrentPlaytime(String currentPlaytime) {
			mCurrentPlaytime = currentPlaytime;
			return this;
		}
		
		public Builder setEvent(String event) {
			mEvent = event;
			return this;
		}
		
		/**
		 * Written under FREE_TIME only by PlayEndData and PlayStartData, and only when non-empty.
		 */
		public Builder setFreeTime(String freeTime) {
			mFreeTime = freeTime;
			return this;
		}
		
		public Builder setFull(String full) {
			mFull = full;
			return this;
		}
		
		public Builder setIsP2P(boolean isP2P) {
			this.isP2P = isP2P;
			return this;
		}
		
		/**
		 * Defaults to null; each record that writes language does so only when it is non-empty.
		 */
		public Builder setLanguage(String language) {
			mLanguage = language;
			return this;
		}
		
		public Builder setP2PVersion(String p2pVersion) {
			mP2PVersion = p2pVersion;
			return this;
		}
		
		public Builder setPayState(String payState) {
			mPayState = payState;
			return this;
		}		
		
		/**
		 * Overwrites twelve fields at once, including mVideoTime, so a setVideoTime call made
		 * after this wins and one made before it is lost.
		 */
		public Builder setPlayEndInfo(String advBeforeDuration, String beforeDuration, String videoTime, String duration, 
				String playLoadEvents, String playRates, String playSDTimes, String playSDDuration, String playHDTimes, 
				String playHDDuration, String playHD2Times, String playHD2Duration) {
			mAdvBeforeDuration = advBeforeDuration;
			mBeforeDuration = beforeDuration;
			mVideoTime = videoTime;
			mDuration = duration;
			mPlayLoadEvents = playLoadEvents;
			mPlayRates = playRates;
			mPlaySDTimes = playSDTimes;
			mPlaySDDuration = playSDDuration;
			mPlayHDTimes = playHDTimes;
			mPlayHDDuration = playHDDuration;
			mPlayHD2Times = playHD2Times;
			mPlayHD2Duration = playHD2Duration;
			return this;
		}
		
		public Builder setPlayExperience(String playExperience) {
			mPlayExperience = playExperience;
			return this;
		}

		/**
		 * A null gesture is ignored and keeps any earlier label instead of clearing it.
		 */
		public Builder setPlayGestures(PlayGesture gesture) {
			if (gesture != null) {
				mPlayGestures = gesture.toString();
			}
			return this;
		}
		
		public Builder setPlayState(String playState) {
			mPlayState = playState;
			return this;
		}
		
		public Builder setPlaycode(String playcode) {
			mPlaycode = playcode;
			return this;
		}
		
		public Builder setPlaylistChannelId(String playlistChannelId) {
			mPlaylistChannelId = playlistChannelId;
			return this;
		}
		
		public Builder setPlaylistId(String playlistId) {
			mPlaylistId = playlistId;
			return this;
		}

		public Builder setPlaysid(String playsid) {
			mPlaysid = playsid;
			return this;
		}
		
		public Builder setPlaytype(String playtype) {
			mPlaytype = playtype;
			return this;
		}
		
		/**
		 * PlayStartData turns this into "rp": 1 for true and "rp": 0 for false.
		 */
		public Builder setReplay(boolean replay) {
			mReplay = replay;
			return this;
		}
		
		public Builder setSChannelId(String sChannelId) {
			mSChannelId = sChannelId;
			return this;
		}

		public Builder setSPlaylistChannelId(String sPlaylistChannelId) {
			mSPlaylistChannelId = sPlaylistChannelId;
			return this;
		}	
		
		public Builder setSShowChannelId(String sShowChannelId) {
			mSShowChannelId = sShowChannelId;
			return this;
		}
		
		/**
		 * Defaults to "", so the end, heartbeat and start records write an empty SCREEN_STATE
		 * unless it is set.
		 */
		public Builder setScreenState(String screenState) {
			mScreenState = screenState;
			return this;
		}
		
		public Builder setShowChannelId(String showChannelId) {
			mShowChannelId = showChannelId;
			return this;
		}
		
		public Builder setShowId(String showId) {
			mShowId = showId;
			return this;
		}
		
		public Builder setSource(String source) {
			mSource = source;
			return this;
		}

		public Builder setStartPlaytime(String startPlaytime) {
			mStartPlaytime = startPlaytime;
			return this;
		}
		
		public Builder setTailers(String tailers) {
			mTailers = tailers;
			return this;
		}

		/**
		 * A null or empty vid keeps the VID key out of the JSON.
		 */
		public Builder setVid(String vid) {
			mVid = vid;
			return this;
		}

		public Builder setVideoOwner(String videoOwner) {
			mVideoOwner = videoOwner;
			return this;
		}
		
		public Builder setVideoTime(String videoTime) {
			mVideoTime = videoTime;
			return this;
		}
		
		public Builder setVip(boolean vip) {
			isVip = vip;
			return this;
		}
		
		
		/**
		 * Read back the values as currently set, before build.
		 */
		public String getPlayType() {
			return mPlaytype;
		}
		
		public String getVid() {
			return mVid;
		}
	}

}
