package com.eltevel.ui.activity;

import android.os.Bundle;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.player.PlayerIntent;

/**
 * Plays the video named by PlayerIntent._ID: hands it to the detail page, which holds the player.
 */
public class PlayerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		bundle.putString("video_id", getIntent().getStringExtra(PlayerIntent._ID));
		TudouApi.goDetailById(this, Youku.Type.VIDEOID, bundle);
		finish();
	}
}
