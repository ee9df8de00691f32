package com.eltevel.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.UserBean;

/** The video's latest comments; a comment just sent goes on top; a tap opens the comment page. */
public class VideoCommentBar extends DetailBar {
	private boolean mLogined;
	private String mShowId;
	private int mTotal;

	public VideoCommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof DetailActivity) ((DetailActivity) getContext()).onBtnCommentClicked(null);
			}
		});
	}

	/** The newest comments (blogInfo), or the others when there are none. */
	public void setCommentsInfo(String showId, CommentsInfo blogInfo, CommentsInfo commentInfo) {
		mShowId = showId;
		CommentsInfo shown = blogInfo != null ? blogInfo : commentInfo;
		mTotal = shown == null ? 0 : shown.total;
		reset("评论 (" + mTotal + ")");
		if (shown == null) return;
		for (CommentsInfo.Comment c : shown.comments) {
			addLine(c.userName + ": " + c.content);
		}
	}

	/** Puts a comment the user just sent under the heading and counts it. */
	public void addToCommentList(String content) {
		if (TextUtils.isEmpty(content)) return;
		mTotal++;
		if (getChildCount() > 0) ((android.widget.TextView) getChildAt(0)).setText("评论 (" + mTotal + ")");
		String name = mLogined ? UserBean.getInstance().getNickName() : "我";
		android.widget.TextView line = new android.widget.TextView(getContext());
		line.setText(name + ": " + content);
		addView(line, Math.min(1, getChildCount()));
	}

	public void setLoginState(boolean logined, UserBean userBean) {
		mLogined = logined;
	}

	public void onPause() {
	}
}
