package com.youku.widget;

import android.content.Context;
import android.view.View;

import com.eltevel.android.R;
import com.youku.vo.ChatDialogInfo;

/**
 * Invites the user to chat while watching: left declines, right joins. isChangeChat says the user
 * already is in another chat room.
 */
public class InviteChatDialog extends TudouDialog {

	public final Context mContext;
	private final boolean isChangeChat;

	public InviteChatDialog(Context context, ChatDialogInfo info, boolean isChangeChat) {
		super(context);
		this.mContext = context;
		this.isChangeChat = isChangeChat;
		setNormalNegtiveBtn(R.string.chat_invite_refuse, null);
		setNormalPositiveBtn(R.string.chat_invite_join, null);
		setChatInfo(info);
	}

	public void setChatInfo(ChatDialogInfo info) {
		setTitle(info.getInviteDialogTitle(isChangeChat));
		setMessage(info.title);
	}

	public void setLeftButOnClickListener(View.OnClickListener listener) {
		setNormalNegtiveBtn(R.string.chat_invite_refuse, listener);
	}

	public void setRightButOnClickListener(View.OnClickListener listener) {
		setNormalPositiveBtn(R.string.chat_invite_join, listener);
	}
}
