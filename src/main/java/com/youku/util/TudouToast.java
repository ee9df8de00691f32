package com.youku.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.R;

/** The app's tips: a text shown for a given time, or a text with the app's mark. */
public class TudouToast {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/** Shows the text for about durationMs (a long toast, cut short when that is less). */
	public static void showToast(Context context, String text, long durationMs) {
		show(Toast.makeText(context, text, Toast.LENGTH_LONG), durationMs);
	}

	public static void showToastShort(Context context, String text, long durationMs) {
		show(Toast.makeText(context, text, Toast.LENGTH_SHORT), durationMs);
	}

	public static void showToastImg(Context context, String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.hint_view_icon);
		TextView label = new TextView(context);
		label.setText(text);
		layout.addView(image);
		layout.addView(label);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	private static void show(final Toast toast, long durationMs) {
		toast.show();
		if (durationMs > 0) {
			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, durationMs);
		}
	}
}
