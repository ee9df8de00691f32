/*
 * Landscape variant of GameVideoTopView whose only change is that getLayout returns the landscape
 * top-view layout.
 */
package com.youku.gamecenter.player;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.gamecenter.R;

public class GameVideoLandTopView extends GameVideoTopView{

	public GameVideoLandTopView(Context context) {
		super(context);
	}

	public GameVideoLandTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_game_video_top_view_land;
	}
}
