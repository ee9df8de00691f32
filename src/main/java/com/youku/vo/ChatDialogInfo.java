/*
 * Recognises a shared watch-and-chat invite in clipboard text, extracts its video id, room id and
 * title, and builds the invite texts and the navigation. matchRegex checks the text's shape.
 * formatChatData then slices the text by the first and last full-width corner brackets and the
 * first full stop. Two instances are equal when both ids are non-empty and match, so a new
 * clipboard invite can be compared with one already handled. goDetailActivity opens the video's
 * detail page with extras that ask for the chat to open in that room.
 */
package com.youku.vo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.chat.ChatManager;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.Serializable;

public class ChatDialogInfo implements Serializable {
	/**
	 * 邀请按钮文案
	 */
	/** The broadcast that opens the chat of the video. */
	public static final String CHAT_NOTIFICATION_ACTION = ChatManager.CHAT_NOTIFICATION_ACTION;

	public static final String INVEITE_TEXT = "邀请你边看边聊";
	private final String BODY_FIRST_TEXT = "你的朋友正在看", BODY_LAST_TEXT = "，邀请你边看边聊，是否加入？", BODY_LAST_CHANGE_CHAT_TEXT = "，邀请你边看边聊，是否退出当前房间进入新的房间？";
	private final String TAG = "ChatDialogInfo";

	public String videoId;
	public String roomId;
	public String title;
	public int point = 0;

	/**
	 * 格式化剪切板数据
	 */
	public static ChatDialogInfo formatChatData(String atr) throws Exception {
		ChatDialogInfo dialogInfo = null;
		if (!TextUtils.isEmpty(atr)) {
			// Returns null for empty text, for an empty id, and for any slice that throws, such as
			// a missing bracket making an index -1. Example: for X。T「v1」y「ab12CD34」, the first
			// bracket pair gives v1, the last pair gives ab12CD34, and the title is T.
			try {
				ChatDialogInfo info = new ChatDialogInfo();
				int videoIdStart = atr.indexOf('「');
				int videoIdEnd = atr.indexOf('」');
				int roomIdStart = atr.lastIndexOf('「');
				int roomIdEnd = atr.lastIndexOf('」');
				int titleStart = atr.indexOf('。');
				String videoId = atr.substring(videoIdStart + 1, videoIdEnd);
				String roomId = atr.substring(roomIdStart + 1, roomIdEnd);
				// With no 。 the index is -1, so the title is everything before the first 「; a 。
				// after that bracket makes substring throw, and the result is null.
				String title = atr.substring(titleStart + 1, videoIdStart);
				if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(videoId)) {
					info.roomId = roomId;
					info.videoId = videoId;
					info.title = title;
					dialogInfo = info;
				}
			} catch (Exception e) {
				dialogInfo = null;
			}
		}
		return dialogInfo;
	}

	/**
	 * 正则表达式依次匹配：
	 * 1.内容开始：.*
	 * 2.固定标记（全角方括号内的文字）
	 * 3.标题：.*
	 * 4.「视频ID」
	 * 5.任意内容：.*
	 * 6.「8位数字或字母的观聊号」
	 * 7.内容结束：.*
	 */

	private static final String REGEX_CHAT = "^.*【土豆视频】.*「.*」.*「[A-Za-z0-9]{8}」.*$";

	/**
	 * 匹配地址
	 */
	public static boolean matchRegex(String str) {
		boolean flag = false;
		if (!TextUtils.isEmpty(str)) {
			// String.matches must cover the whole text, and . does not match line breaks by
			// default, so invite text spread over several lines fails.
			flag = str.matches(REGEX_CHAT);
		}
		return flag;
	}

	/**
	 * 剪切板对比方法
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj != null && obj instanceof ChatDialogInfo) {
			ChatDialogInfo dialogInfo = (ChatDialogInfo) obj;
			// Instances whose ids are empty are never equal to anything.
			if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(dialogInfo.videoId) && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(dialogInfo.roomId) && videoId.equals(dialogInfo.videoId) && roomId.equals(dialogInfo.roomId))
				flag = true;
		}
		return flag;
	}

	/**
	 * 获取弹窗标题
	 *
	 * @return 邀请弹窗的标题
	 * @see ChatDialogInfo#BODY_FIRST_TEXT
	 * @see ChatDialogInfo#BODY_LAST_TEXT
	 */
	public String getInviteDialogTitle(boolean isChangeChat) {
		// Example: title T gives 你的朋友正在看【T】 followed by one of two closing questions, the
		// change-room one when isChangeChat is true.
		return new StringBuilder().append(BODY_FIRST_TEXT).append('【').append(title).append('】').append(isChangeChat ? BODY_LAST_CHANGE_CHAT_TEXT : BODY_LAST_TEXT).toString();
	}

	/** The broadcast that a tap on the invite sends, with the invite: it opens the invite's room. */
	public String getSysoendInvideDialogJumpType() {
		return ChatManager.CHAT_JUMP_ACTION;
	}

	/**
	 * 获取不带询问文案的邀请标题
	 */
	public String getSysoendInvideDialogTitle() {
		return BODY_FIRST_TEXT + '【' + title + '】';
	}

	/**
	 * 调转对应视频，直接播放
	 */
	public void goDetailActivity(Context mContext) {
		if (mContext != null) {
			Bundle extra = new Bundle();
			// point is passed as it is; it stays 0 unless a caller sets it.
			extra.putBoolean("intent.extra.open.chat", true);
			extra.putString("intent.extra.chat.roomid", this.roomId);
			extra.putString("title", this.title);
			extra.putString("video_id", this.videoId);
			extra.putInt("point", point);
			extra.putString("from", "intent.extra.from.chat");
			TudouApi.goDetailById(mContext, Youku.Type.VIDEOID, extra);
			Logger.d("ChatDialogInfo", "goDetailActivity : " + this.toString());
		}
	}

	/**
	 * 清除剪切板，并跳转
	 */
	public void goDetailActivity(Context mContext, boolean clearClipData) {
		if (mContext != null) {
			if (clearClipData) {
				try {
					// A failure to clear the clipboard is swallowed, so navigation still happens.
					Util.clearClipData(mContext);
				} catch (Exception e) {
				}
			}
			goDetailActivity(mContext);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ChatDialogInfo{");
		sb.append("videoId='").append(videoId).append('\'');
		sb.append(", roomId='").append(roomId).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
