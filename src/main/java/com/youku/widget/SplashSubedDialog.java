package com.youku.widget;

import android.content.Context;
import android.text.TextUtils;

import com.eltevel.android.R;
import com.youku.vo.GuideTab;

import java.util.List;

/** Tells at the first start which podcasts the user follows, and that they are on the tab. */
public class SplashSubedDialog extends TudouDialog {

	public SplashSubedDialog(Context context, List<GuideTab> tabs) {
		super(context);
		StringBuilder names = new StringBuilder();
		for (GuideTab tab : tabs) {
			if (!TextUtils.isEmpty(tab.podcast_user_nick)) {
				names.append(names.length() == 0 ? "" : "、").append(tab.podcast_user_nick);
			}
		}
		setTitle(context.getString(R.string.splash_subed_title));
		setMessage(names.toString());
		setNormalPositiveBtn(R.string.dialog_ok, null);
	}
}
