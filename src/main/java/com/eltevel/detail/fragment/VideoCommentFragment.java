package com.eltevel.detail.fragment;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltevel.detail.BaseResult;
import com.eltevel.detail.IResponseHandler;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.widget.OnSendCommentComplete;
import com.youku.config.ServerSetting;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.net.URLEncoder;

/** The comments of the video, newest first, with a box to send one. */
public class VideoCommentFragment extends DetailSubFragment {
	/** The comment service: its list and add addresses. */
	public static final String COMMENT_DOMAIN = "http://comment.3g.clips.example";

	public static String getCommentsUrl(String vid, int page) {
		return ServerSetting.url(COMMENT_DOMAIN + "/v1/comments?vid=" + enc(vid) + "&pg=" + page);
	}

	public static String getAddCommentUrl() {
		return ServerSetting.url(COMMENT_DOMAIN + "/v1/comments/add");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public OnSendCommentComplete mOnSendCommentComplete;
	private String mVid;
	private CommentsInfo mComments;
	private boolean mLogined;
	private EditText mInput;

	@Override
	protected String getTitle() {
		return "评论";
	}

	public void setCurrentVid(String vid) {
		if (vid != null && !vid.equals(mVid)) {
			mVid = vid;
			mComments = null;
			rebind();
			load();
		}
	}

	public void setLoginState(boolean isLogin, UserBean userInfo) {
		mLogined = isLogin;
	}

	@Override
	protected void onCreateContent(LinearLayout root) {
		LinearLayout row = new LinearLayout(getActivity());
		mInput = new EditText(getActivity());
		mInput.setHint("说点什么吧");
		row.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				sendComment(mInput.getText().toString());
			}
		});
		row.addView(send);
		root.addView(row);
		mLogined = UserBean.getInstance().isLogin();
		if (mVid == null && getArguments() != null) {
			mVid = getArguments().getString("bundle.code");
			load();
		}
	}

	private void load() {
		if (TextUtils.isEmpty(mVid)) return;
		final String vid = mVid;
		YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(getCommentsUrl(vid, 1)),
				new IResponseHandler() {
					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskError(int taskId, int errCode) {
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskComplete(int taskId, Object result) {
						if (vid.equals(mVid) && result instanceof BaseResult<?>) {
							mComments = ((BaseResult<CommentsInfo>) result).model;
							rebind();
						}
					}
				});
	}

	/** Sends a comment; an empty one is refused with a prompt and nothing is sent. */
	void sendComment(final String content) {
		if (TextUtils.isEmpty(content == null ? null : content.trim())) {
			Util.showTips("评论内容不能为空");
			return;
		}
		if (TextUtils.isEmpty(mVid)) {
			return;
		}
		final String userId = UserBean.getInstance().getUserId();
		final String userName = mLogined ? UserBean.getInstance().getNickName() : "游客";
		String body = "vid=" + enc(mVid) + "&content=" + enc(content.trim()) + "&uid=" + enc(userId)
				+ "&user_name=" + enc(userName);
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(getAddCommentUrl(), HttpIntent.POST, true, body), new IResponseHandler() {
					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskError(int taskId, int errCode) {
						Util.showTips("评论发送失败，请重试");
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskComplete(int taskId, Object result) {
						if (!(result instanceof BaseResult<?>) || ((BaseResult<?>) result).hasError()) {
							Util.showTips("评论发送失败，请重试");
							return;
						}
						CommentsInfo.Comment c = new CommentsInfo.Comment();
						c.userId = userId;
						c.userName = userName;
						c.content = content.trim();
						if (mComments == null) mComments = new CommentsInfo();
						mComments.comments.add(0, c);
						mComments.total++;
						if (mInput != null) mInput.setText("");
						rebind();
						if (mOnSendCommentComplete != null) mOnSendCommentComplete.onSendCommentComplete(false, c.content);
					}
				});
	}

	@Override
	protected void bind() {
		if (mComments == null) return;
		if (mComments.comments.isEmpty()) addLine("暂无评论");
		for (CommentsInfo.Comment c : mComments.comments) {
			addLine(c.userName + ": " + c.content);
		}
	}
}
