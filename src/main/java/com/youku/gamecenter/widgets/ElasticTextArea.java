/*
 * Game description area that shows three lines with a more button and expands to the full text on
 * tap. onFinishInflate finds the child views and registers this view as their click listener, so
 * it must run before init. Tapping the container toggles expanded and collapsed; tapping the
 * button only expands.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;

public class ElasticTextArea extends RelativeLayout implements OnClickListener {

	private boolean mIsShowAll = false;
	private TextView mTextView = null;
	private View mButtonMoreContainer = null;
	private View mDescMoreLayout = null;

	/**
	 * Set when the text needs fewer than four lines, which disables the toggle since there is
	 * nothing hidden.
	 */
	private boolean mAlreadyShowAll = false;

	public ElasticTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void handleContainerClicked() {
		if (!mAlreadyShowAll) {
			if (mIsShowAll) {
				setShowPartly();
			} else if (!mIsShowAll) {
				setShowAll();
			}
		}

	}

	private void setShowAll() {
		mIsShowAll = true;
		// Sizing to the current line count shows the whole text at once.
		mTextView.setLines(mTextView.getLineCount());
		mButtonMoreContainer.setVisibility(View.GONE);
		mDescMoreLayout.setVisibility(View.GONE);
	}

	private void setShowPartly() {
		mIsShowAll = false;
		mTextView.setLines(3);
		mButtonMoreContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The line count is only known after layout, so the check runs 25 ms after setting the text;
	 * for 2 lines the view is set to 2 lines and the button becomes invisible.
	 */
	public void init(String desc) {
		mTextView.setText(desc);
		// 判断textView行数是否少于4行。
		mTextView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mTextView.getLineCount() < 4) {
					mTextView.setLines(mTextView.getLineCount());
					mButtonMoreContainer.setVisibility(INVISIBLE);
					mAlreadyShowAll = true;
				}
			}
		}, 25);
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonMoreContainer) {
			setShowAll();
		} else if (v == this) {
			handleContainerClicked();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButtonMoreContainer = findViewById(R.id.buttonOper);
		mButtonMoreContainer.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.game_desc);
		mDescMoreLayout = findViewById(R.id.gamecenter_elastic_textarea_more_line);
		setOnClickListener(this);
	}
}
