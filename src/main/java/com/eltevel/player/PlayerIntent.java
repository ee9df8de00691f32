package com.eltevel.player;

import android.content.Intent;

/** The extras of an intent that asks to play a video. */
public class PlayerIntent {
	public static final String PLAY_TYPE = "player.play_type";
	public static final String _ID = "player.id";
	public static final String FROM_THIRD_PARTY = "player.from_third_party";
	public static final String TITLE = "player.title";
	public static final String PIC_URL = "player.pic_url";

	/** Marks the play as asked by another app or page, with the video's title and picture. */
	public static void setFromThirdParty(Intent intent, String title, String picUrl) {
		intent.putExtra(FROM_THIRD_PARTY, true);
		intent.putExtra(TITLE, title);
		intent.putExtra(PIC_URL, picUrl);
	}
}
