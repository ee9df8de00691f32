package com.youku.laifeng.sdk.widget.supertoasts;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

/**
 * A short message over any screen, shown by the system's toast.
 */
public class SuperToast {

	/** Told when a toast's button is clicked, with the token the toast holds. */
	public interface OnClickListener {
		void onClick(View view, Parcelable token);
	}

	private final Toast mToast;

	private SuperToast(Toast toast) {
		mToast = toast;
	}

	/** duration in ms: up to 2 seconds is a short toast, more a long one. */
	public static SuperToast create(Context context, CharSequence text, int duration) {
		return new SuperToast(Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
	}

	public void show() {
		mToast.show();
	}

	public void dismiss() {
		mToast.cancel();
	}
}
