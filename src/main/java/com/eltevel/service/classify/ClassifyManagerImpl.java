package com.eltevel.service.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.ChannelDetailActivity;
import com.eltevel.ui.activity.ClassifyAllChannelActivity;
import com.eltevel.ui.activity.ClassifyHomeActivity;
import com.eltevel.ui.activity.ClassifySelectedResultsActivity;
import com.eltevel.ui.activity.ClassifyVipActivity;
import com.eltevel.ui.activity.RowPieceTableActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.SkipInfo;

import java.util.ArrayList;

/**
 * Opens the classify screens with what they show, and fetches the channel list for the handlers
 * that wait for it.
 */
public class ClassifyManagerImpl extends ClassifyManager {

	public static final String KEY_SKIP_INFO = "skip_info";
	public static final String KEY_TITLE = "title";

	@Override
	public void setHandler(Handler handler) {
		synchronized (handlerList) {
			if (!handlerList.contains(handler)) {
				handlerList.add(handler);
			}
		}
	}

	@Override
	public void deleteHandler(Handler handler) {
		synchronized (handlerList) {
			handlerList.remove(handler);
		}
	}

	@Override
	public void goClassifyHome(Context context) {
		Youku.startActivity(context, new Intent(context, ClassifyHomeActivity.class));
	}

	@Override
	public void goVipActivity(Context context, SkipInfo skipInfo) {
		Intent intent = new Intent(context, ClassifyVipActivity.class);
		intent.putExtra(KEY_SKIP_INFO, skipInfo);
		Youku.startActivity(context, intent);
	}

	@Override
	public void goRowPieceTableActivity(Context context, String title, String cid) {
		Intent intent = new Intent(context, RowPieceTableActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(CID_TYPE, cid);
		Youku.startActivity(context, intent);
	}

	/** The channel's page, under the channel's name. */
	@Override
	public void goClassifyFeatureFragment(Context context, String cid) {
		Intent intent = new Intent(context, ChannelDetailActivity.class);
		try {
			intent.putExtra(CID_TYPE, Integer.parseInt(cid));
		} catch (NumberFormatException e) {
			intent.putExtra(CID_TYPE, CID_NULL);
		}
		intent.putExtra(KEY_TITLE, getChannelName(cid));
		Youku.startActivity(context, intent);
	}

	@Override
	public void goClassifySelectedResults(Context context, SkipInfo skipInfo, boolean anim) {
		Intent intent = new Intent(context, ClassifySelectedResultsActivity.class);
		intent.putExtra(KEY_SKIP_INFO, skipInfo);
		Youku.startActivity(context, intent);
	}

	@Override
	public void goClassifyAllChannel(Context context, SkipInfo skipInfo, boolean isAnim) {
		Intent intent = new Intent(context, ClassifyAllChannelActivity.class);
		intent.putExtra(KEY_SKIP_INFO, skipInfo);
		Youku.startActivity(context, intent);
	}

	/**
	 * Asks for the channel list; the answer's text goes to the given handler (which may be null,
	 * when only the answer's cache is wanted) and to the registered ones.
	 */
	@Override
	public void getChannalList(final Handler handler) {
		YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(TudouURLContainer.getTudouChannel()),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager manager) {
						send(handler, ALL_CLASSIFY_GET_SUCCESS, manager.getDataString());
					}

					@Override
					public void onFailed(String message) {
						send(handler, ALL_CLASSIFY_GET_FAILED, message);
					}
				});
	}

	private void send(Handler handler, int what, Object obj) {
		ArrayList<Handler> targets;
		synchronized (handlerList) {
			targets = new ArrayList<Handler>(handlerList);
		}
		if (handler != null && !targets.contains(handler)) {
			targets.add(handler);
		}
		for (Handler target : targets) {
			target.sendMessage(Message.obtain(target, what, obj));
		}
	}

	// No screen asks for the lists below and the server has no address for them: each tells its
	// handler that the list can't be had.

	@Override
	public void getChannelsFilterData(String channelId, String filtercategories, Handler handler) {
		send(handler, GET_FILTER_FAILED, channelId);
	}

	@Override
	public void getSelectVideoList(SkipInfo skipInfo, int page, Handler handler) {
		send(handler, GET_SELECT_VIDEO_LIST_FAILED, skipInfo);
	}

	@Override
	public void getChannelLabelTop(int page, String channelId, String cid, Handler handler) {
		send(handler, GET_CLASSIFY_LIST_FAILED, cid);
	}

	@Override
	public void getClassifyFeature(String cid, Handler handler) {
		send(handler, CLASSIFY_FEATURE_INFO_DATA_FAILED, cid);
	}
}
