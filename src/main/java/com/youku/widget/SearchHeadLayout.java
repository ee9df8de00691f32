package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.ui.fragment.SearchTudouActivity;

/**
 * The search bar: cancel, the search box (its hint is the suggested word) and search. IMShow says
 * whether the soft keyboard is up.
 */
public class SearchHeadLayout extends LinearLayout {

	public static boolean IMShow = false;

	public interface OnEditListener {
		void onCancel();

		/** A suggested word was chosen. */
		void onItemClick(String string);

		/** Search was asked for. */
		void onBeginCall();

		void onTextChanged(String text, String hint);
	}

	public final Context mContext;
	private final EditText editText;
	private final TextView searchButton;
	private OnEditListener listener;
	/** set while the code, not the user, writes the box: that asks for no suggestions */
	private boolean settingText;

	public SearchHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
		TextView cancel = new TextView(context);
		cancel.setText(R.string.dialog_cancel);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchButton = new TextView(context);
		searchButton.setText(R.string.search_button);
		addView(cancel);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(searchButton);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				beginCall();
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				beginCall();
				return true;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null && !settingText) {
					listener.onTextChanged(s.toString(), getHintText());
				}
			}
		});
	}

	/** The search page's search (an empty box searches for the suggested word), then the listener. */
	private void beginCall() {
		if (mContext instanceof SearchTudouActivity) {
			((SearchTudouActivity) mContext).fragment.toSearch();
		}
		if (listener != null) {
			listener.onBeginCall();
		}
	}

	public static void onShow() {
		IMShow = true;
	}

	public static void onHide() {
		IMShow = false;
	}

	public void setOnEditListener(OnEditListener listener) {
		this.listener = listener;
	}

	public String getEditText() {
		return editText.getText().toString();
	}

	public void setEditText(String text) {
		settingText = true;
		editText.setText(text);
		settingText = false;
		editText.setSelection(editText.getText().length());
	}

	public String getHintText() {
		return editText.getHint() == null ? "" : editText.getHint().toString();
	}

	public void setEditHintText(String hint) {
		editText.setHint(hint);
	}

	/** The tab searched in: 1 videos, else podcasts; the button says which. */
	public void switchTab(int tab) {
		searchButton.setText(tab == 1 ? R.string.search_button : R.string.search_button_podcast);
	}

	public void hideSoftInput(Activity activity) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		onHide();
	}
}
