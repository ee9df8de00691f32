package com.youku.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.eltevel.android.R;

/**
 * The app's message dialog; the attention type adds a "don't tell me again" box.
 */
public class YoukuDialog extends TudouDialog {

	public enum TYPE {
		normal, attention
	}

	private final TYPE type;
	private CheckBox checkBox;

	public YoukuDialog(Context context, TYPE type) {
		super(context);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == TYPE.attention) {
			checkBox = new CheckBox(getContext());
			checkBox.setText(R.string.dialog_not_show_again);
			ViewGroup content = (ViewGroup) findViewById(com.youku.gamecenter.R.id.content).getParent();
			content.addView(checkBox);
		}
	}

	public boolean isCheckBoxChecked() {
		return checkBox != null && checkBox.isChecked();
	}
}
