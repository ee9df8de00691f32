package com.youku.util;

import com.alibaba.fastjson.JSON;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.vo.MessageDetail;
import com.youku.vo.MessageDetail.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's messages on the platform API: the unread counts (system, private, review) and the
 * private conversation with another user, which the screens share through this one object.
 */
public class MessageManager {

	private static MessageManager instance;

	public final ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();
	public boolean hasNextOfNewer;
	public int sysMessage;
	public int priMessage;
	public int cheMessage;
	private RefreshCountListener refreshCountListener;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public static void trackExtendCustomEvent(String category, String type, String area) {
		Util.trackExtendCustomEvent(category, type, area);
	}

	/** Forgets the counts and the conversation, as after signing out. */
	public static void clearMessage() {
		MessageManager manager = getInstance();
		manager.sysMessage = 0;
		manager.priMessage = 0;
		manager.cheMessage = 0;
		manager.messageItems.clear();
		manager.hasNextOfNewer = false;
	}

	/** Reads the unread counts; the listener gets their sum. */
	public void getRefreshCount(RefreshCountListener listener) {
		refreshCountListener = listener;
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getMessageCountUrl(), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						JSONObject json = JsonUtils.loadJson(httpRequestManager.getDataString());
						sysMessage = JsonUtils.getJsonInt(json, "sys");
						priMessage = JsonUtils.getJsonInt(json, "pri");
						cheMessage = JsonUtils.getJsonInt(json, "che");
						if (refreshCountListener != null) {
							refreshCountListener.refreshCount(sysMessage + priMessage + cheMessage);
						}
					}

					@Override
					public void onFailed(String message) {
					}
				});
	}

	public void removeReFreshCountCallBack() {
		refreshCountListener = null;
	}

	/** Reads the messages after the last one held into messageItems. */
	public void getMessagesOfUser(String userId, String otherId, final IMessageFinish finish) {
		String after = messageItems.isEmpty() ? "" : messageItems.get(messageItems.size() - 1).id;
		final HttpRequestManager request = new HttpRequestManager();
		request.request(new HttpIntent(TudouURLContainer.getMessagesUrl(userId, otherId, after), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						MessageDetail detail;
						try {
							detail = JSON.parseObject(httpRequestManager.getDataString(), MessageDetail.class);
						} catch (RuntimeException e) {
							finish.onNetError(httpRequestManager.getStatusCode());
							return;
						}
						if (detail != null && detail.results != null) {
							messageItems.addAll(detail.results);
						}
						hasNextOfNewer = detail != null && detail.hasNext;
						finish.onFinishMsg();
					}

					@Override
					public void onFailed(String message) {
						finish.onNetError(request.getStatusCode());
					}
				});
	}

	public void sendMessage(String userId, String otherId, String content, final IMessageSendFinish finish) {
		finish.onStartSend();
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getSendMessageUrl(), HttpIntent.POST, true,
				TudouURLContainer.getSendMessageData(userId, otherId, content)), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				JSONObject json = JsonUtils.loadJson(httpRequestManager.getDataString());
				finish.onFinish(JsonUtils.getJsonInt(json, "error") == 0, JsonUtils.getJsonString(json, "msg"));
			}

			@Override
			public void onFailed(String message) {
				finish.onFinish(false, message);
			}
		});
	}

	public void deleteMessage(final MessageItem item, String otherId, final IMessageFinish finish) {
		final HttpRequestManager request = new HttpRequestManager();
		request.request(new HttpIntent(TudouURLContainer.getDeleteMessageUrl(item.id, otherId), HttpIntent.POST, true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						messageItems.remove(item);
						finish.onFinishMsg();
					}

					@Override
					public void onFailed(String message) {
						finish.onNetError(request.getStatusCode());
					}
				});
	}
}
