package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.R;

/** What a list shows instead of its items: empty, failed, no network, loading, or a hint. */
public class HintView extends LinearLayout {

	public enum Type {
		LOADING, LOAD_FAILED, NET_DISCONNECT, EMPTY_PAGE, HISTORY_EMPTY_PAGE, CACHE_EMPTY_PAGE, UPLOAD_EMPTY_PAGE,
		UPLOAD_LOGIN_HINT, DO_NOTHING
	}

	private final ImageView icon;
	private final TextView text;
	private Type type = Type.DO_NOTHING;

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.hint_view_icon);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(icon);
		addView(text);
	}

	public void showView(Type type) {
		this.type = type;
		if (type == Type.DO_NOTHING) {
			return;
		}
		icon.setVisibility(VISIBLE);
		text.setText(textOf(type));
		setVisibility(VISIBLE);
	}

	/** Shows the hint; a tap on it goes to listener. */
	public void showView(Type type, View.OnClickListener listener) {
		showView(type);
		setOnClickListener(listener);
	}

	/** Sets the hint that showing the view will give, without showing it. */
	public void setHintStyle(Type type) {
		this.type = type;
		icon.setVisibility(VISIBLE);
		text.setText(textOf(type));
	}

	/** A short text without the picture. */
	public void showShortHintWithoutIcon(String hint) {
		icon.setVisibility(GONE);
		text.setText(hint);
		setVisibility(VISIBLE);
	}

	public Type getHintType() {
		return type;
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	private static int textOf(Type type) {
		switch (type) {
		case LOADING:
			return R.string.hint_loading;
		case NET_DISCONNECT:
			return R.string.hint_net_disconnect;
		case EMPTY_PAGE:
			return R.string.hint_empty;
		case HISTORY_EMPTY_PAGE:
			return R.string.hint_history_empty;
		case CACHE_EMPTY_PAGE:
			return R.string.hint_cache_empty;
		case UPLOAD_EMPTY_PAGE:
			return R.string.hint_upload_empty;
		case UPLOAD_LOGIN_HINT:
			return R.string.hint_upload_login;
		default:
			return R.string.hint_load_failed;
		}
	}
}
