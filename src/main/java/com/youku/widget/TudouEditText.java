package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** An input box in the app's frame; the text itself is in mEdtTudou. */
public class TudouEditText extends LinearLayout {

	public final EditText mEdtTudou;

	public TudouEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEdtTudou = new EditText(context, attrs);
		mEdtTudou.setId(NO_ID);
		addView(mEdtTudou, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The text typed, trimmed. */
	public String getText() {
		return mEdtTudou.getText().toString().trim();
	}
}
