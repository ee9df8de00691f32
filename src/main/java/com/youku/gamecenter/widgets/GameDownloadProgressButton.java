/*
 * A custom button that shows a title over a progress bar whose fill width is a percentage of the
 * button's width. Callers use only setDownloadBtnStatus, which sets text, colors and backgrounds
 * and, when the progress views are visible, the fill. init looks up the child views after the
 * layout is inflated, and onFinishInflate also calls it.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;

public class GameDownloadProgressButton extends RelativeLayout {

	private View mProgressView;
	private View mProgressViewBg;
	private TextView mBtnTitle;
	private RelativeLayout mParentView;

	public GameDownloadProgressButton(Context context) {
		super(context);
		View.inflate(context, R.layout.widget_game_download_button, this);
		init();
	}

	public GameDownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.widget_game_download_button, this);
	}

	public GameDownloadProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.widget_game_download_button, this);
	}

	/**
	 * init the layout
	 */
	private void init() {
		mParentView = (RelativeLayout) findViewById(R.id.game_download_button_parent);
		mProgressView = findViewById(R.id.game_download_progress);
		mBtnTitle = (TextView) findViewById(R.id.game_download_btn_title);
		mProgressViewBg = findViewById(R.id.game_download_progress_bg);
	}

	/**
	 * Sets the progress width, waiting for the first layout if the view has
	 * not been measured yet.
	 * 
	 * @param progress
	 */
	private void setProgress(final int progress) {
		// Each call made before the first layout adds its own listener; they all run after that
		// layout, so the last value set ends up applied.
		if (getWidth() == 0) {
			mProgressView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							setProgressDirect(progress);
							// Before API 16 only removeGlobalOnLayoutListener exists; the newer
							// name is used from 16 on.
							if (Build.VERSION.SDK_INT < 16) {
								getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
		} else {
			setProgressDirect(progress);
		}
	}

	private void setProgressBgColor(int id) {
		mProgressView.setBackgroundResource(id);
	}

	/**
	 * 
	 * @param i progress in percent
	 */
	private void setProgressDirect(int i) {
		// Example: 40 percent of a 300 px wide button gives a 120 px fill; the fill always takes
		// this view's full height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (i / 100.0 * getWidth()), getHeight());
		mProgressView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * 
	 * @param txtColor
	 * @param txt
	 * @param progressVisible
	 * @param parentBgId
	 * @param progressBgId
	 * @param progress
	 */
	public void setDownloadBtnStatus(int txtColor, int txt,
			int progressVisible, int parentBgId, int progressBgId, int progress) {
		mBtnTitle.setTextColor(txtColor);
		mBtnTitle.setText(txt);
		mProgressViewBg.setVisibility(progressVisible);
		mProgressView.setVisibility(progressVisible);
		mParentView.setBackgroundResource(parentBgId);
		// Color and width are only applied while visible, so a hidden bar keeps its previous width
		// until shown again.
		if (progressVisible == View.VISIBLE) {
			setProgressBgColor(progressBgId);
			setProgress(progress);
		}
	}
}
