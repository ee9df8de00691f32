package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.android.Youku;

/**
 * Covers a page while it loads or when loading failed; a tap on the failure retries through the
 * page's click listener.
 */
public class ErrorLayout extends FrameLayout {

	private final ProgressBar loading;
	private final TextView error;

	public ErrorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loading = new ProgressBar(context);
		error = new TextView(context);
		error.setGravity(Gravity.CENTER);
		addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		dismiss();
	}

	public void showLoadingLayout() {
		loading.setVisibility(VISIBLE);
		error.setVisibility(GONE);
		setVisibility(VISIBLE);
	}

	public void showErrorLayout() {
		showError(0);
	}

	/** Shows the failure of the given kind; without a network it says so. */
	public void showError(int type) {
		loading.setVisibility(GONE);
		error.setText(Youku.getCurrentNetState() == Youku.NetState.NONE ? R.string.hint_net_disconnect
				: R.string.hint_load_failed);
		error.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}

	public void hideErrorLayout() {
		dismiss();
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}
