package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The message input box (kept apart for devices whose input methods need it). */
public class EditTextForMeizu extends EditText {

	public EditTextForMeizu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
