package com.youku.gamecenter.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;

/**
 * Top bar of the game video screen: the back button and the video title.
 */
public class GameVideoTopView extends LinearLayout {

	public interface OnBackButtonClickListener {
		void handleBackClick();
	}

	private View mView;
	private TextView mTitle;
	private OnBackButtonClickListener mOnBackButtonClickListener;

	public GameVideoTopView(Context context) {
		super(context);
		init();
	}

	public GameVideoTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected int getLayout() {
		return R.layout.layout_game_video_top_view;
	}

	private void init() {
		mView = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		mTitle = (TextView) mView.findViewById(R.id.game_video_title);
		mView.findViewById(R.id.game_video_back_btn_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBackButtonClickListener != null) {
					mOnBackButtonClickListener.handleBackClick();
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
		mOnBackButtonClickListener = listener;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
