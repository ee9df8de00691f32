/*
 * Landscape variant of the bottom playback bar: same behaviour, but the getLayout override that
 * init calls inflates the landscape layout.
 */
package com.youku.gamecenter.player;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.gamecenter.R;

public class GameVideoLandBottomView extends GameVideoBottomView {

	
	public GameVideoLandBottomView(Context context) {
		super(context);
	}

	public GameVideoLandBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_game_video_bottom_view_land;
	}
}
