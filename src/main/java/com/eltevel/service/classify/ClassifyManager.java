/*
 * Lazily creates the single ClassifyManagerImpl under a class lock and hands it out as Classify.
 * Static helpers sit beside it: one builds the preset VIP filter SkipInfo from the VIP_*
 * constants, and two map a channel id string to a display name and to a shortcut icon. startVideo
 * opens a detail page by video id, falling back to show id. addShotCutChannel broadcasts a
 * launcher install-shortcut intent for a channel unless one already exists.
 */
package com.eltevel.service.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.detail.Test;
import com.youku.vo.ChannelFilterVideo;
import com.youku.vo.ChannelListInfo;
import com.youku.vo.SkipInfo;

/**
 * ClassifyManager是一个单例模式.
 */
public abstract class ClassifyManager implements Classify {

	// ---------------具体定义-------------------
	private static ClassifyManager instance;
	/**
	 * Static reference to an Activity; whatever it holds stays reachable until the field is
	 * cleared.
	 */
	public static Activity classifyHomeActivity;

	/**
	 * 通过此方法获取唯一的ClassifyManager实例
	 * 
	 * @return 唯一实例
	 */
	public final static Classify getInstance() {
		// Locking on every call makes the null check and construction happen once, even when first
		// calls race. The lock cost is paid on each later call too.
		synchronized (ClassifyManager.class) {
			if (instance == null) {
				// The class is abstract, so the concrete ClassifyManagerImpl is what gets stored.
				instance = new ClassifyManagerImpl();
			}
			return instance;
		}
	}

	public static SkipInfo getVipFilterTag() {
		// A new SkipInfo per call, so a caller that edits the result does not change anyone
		// else's. For example, channel_id is always "422" and brief_filter "1686".
		SkipInfo skipInfo = new SkipInfo();
		skipInfo.first_tag_id = Classify.VIP_FIRST_TAG_ID;
		skipInfo.image_state = Classify.VIP_IMAGE_STATE;
		skipInfo.title = Classify.VIP_TITLE;
		skipInfo.skip_type = Classify.VIP_SKIP_TYPE;
		skipInfo.channel_id = Classify.VIP_CID;
		skipInfo.brief_sort_by = Classify.VIP_BRIEF_SORT_BY;
		skipInfo.brief_filter = Classify.VIP_BRIEF_FILTER;
		skipInfo.tag_type = Classify.VIP_TAG_TYPE;
		return skipInfo;
	}

	/**
	 * Matches 21 fixed ids in turn. Anything else, including null, gives "未知:" plus the input,
	 * e.g. "33" gives "未知:33" and null gives "未知:null". "32" yields 时尚 even though CID_FENGSHANG
	 * shares that value.
	 */
	public static String getChannelName(String channel) {
		String channelName;
		if ("31".equals(channel)) {
			channelName = "综艺";
		} else if ("30".equals(channel)) {
			channelName = "电视剧";
		} else if ("22".equals(channel)) {
			channelName = "电影";
		} else if ("9".equals(channel)) {
			channelName = "动漫";
		} else if ("14".equals(channel)) {
			channelName = "音乐";
		} else if ("1".equals(channel)) {
			channelName = "娱乐";
		} else if ("5".equals(channel)) {
			channelName = "搞笑";
		} else if ("32".equals(channel)) {
			channelName = "时尚";
		} else if ("3".equals(channel)) {
			channelName = "乐活";
		} else if ("422".equals(channel)) {
			channelName = "会员";
		} else if ("29".equals(channel)) {
			channelName = "热点";
		} else if ("28".equals(channel)) {
			channelName = "纪实";
		} else if ("99".equals(channel)) {
			channelName = "原创";
		} else if ("26".equals(channel)) {
			channelName = "汽车";
		} else if ("21".equals(channel)) {
			channelName = "科技";
		} else if ("25".equals(channel)) {
			channelName = "成长";
		} else if ("15".equals(channel)) {
			channelName = "体育";
		} else if ("10".equals(channel)) {
			channelName = "游戏";
		} else if ("88".equals(channel)) {
			channelName = "玩货";
		} else if ("10001".equals(channel)) {
			channelName = "最强大脑";
		} else {
			channelName = "未知:" + channel;
		}

		return channelName;
	}

	/**
	 * Checks the same ids in the same order as getChannelName. Any unmatched id or null falls back
	 * to shortcut_channel_nanan.
	 */
	public static int getClannelIconId(String channel) {
		int iconId;
		if ("31".equals(channel)) {
			iconId = R.drawable.shortcut_channel_zongyi;
		} else if ("30".equals(channel)) {
			iconId = R.drawable.shortcut_channel_dianshiju;
		} else if ("22".equals(channel)) {
			iconId = R.drawable.shortcut_channel_dianying;
		} else if ("9".equals(channel)) {
			iconId = R.drawable.shortcut_channel_dongman;
		} else if ("14".equals(channel)) {
			iconId = R.drawable.shortcut_channel_yinyue;
		} else if ("1".equals(channel)) {
			iconId = R.drawable.shortcut_channel_yule;
		} else if ("5".equals(channel)) {
			iconId = R.drawable.shortcut_channel_gaoxiao;
		} else if ("32".equals(channel)) {
			iconId = R.drawable.shortcut_channel_shishang;
		} else if ("3".equals(channel)) {
			iconId = R.drawable.shortcut_channel_lehuo;
		} else if ("422".equals(channel)) {
			iconId = R.drawable.shortcut_channel_huiyuan;
		} else if ("29".equals(channel)) {
			iconId = R.drawable.shortcut_channel_redian;
		} else if ("28".equals(channel)) {
			iconId = R.drawable.shortcut_channel_jishi;
		} else if ("99".equals(channel)) {
			iconId = R.drawable.shortcut_channel_yuanchuang;
		} else if ("26".equals(channel)) {
			iconId = R.drawable.shortcut_channel_qiche;
		} else if ("21".equals(channel)) {
			iconId = R.drawable.shortcut_channel_keji;
		} else if ("25".equals(channel)) {
			iconId = R.drawable.shortcut_channel_chengshi;
		} else if ("15".equals(channel)) {
			iconId = R.drawable.shortcut_channel_tiyu;
		} else if ("10".equals(channel)) {
			iconId = R.drawable.shortcut_channel_youxi;
		} else if ("88".equals(channel)) {
			iconId = R.drawable.shortcut_channel_wanhuo;
		} else if ("10001".equals(channel)) {
			iconId = R.drawable.shortcut_channel_zuiqiangdanao;
		} else {
			iconId = R.drawable.shortcut_channel_nanan;
		}
		return iconId;
	}

	public static void startVideo(Context context, ChannelFilterVideo video) {
		// video must be non-null. An empty or null iid switches to aid as a show id: iid "" with
		// aid 123 opens "123" with Type.SHOWID.
		String videoId = video.iid;
		Youku.Type type = Youku.Type.VIDEOID;
		if (TextUtils.isEmpty(videoId)) {
			videoId = String.valueOf(video.aid);
			type = Youku.Type.SHOWID;
		}
		TudouApi.goDetailById(context, videoId, type, video.title, null,
				video.sub_title);
	}

	/**
	 * 添加分类频道快捷方式
	 * @param channelListInfo 频道信息
	 * @param bitmap
	 */
	public static void addShotCutChannel(Context context,
			ChannelListInfo channelListInfo, Bitmap bitmap) {
		// Without channel info there is no title or id to build a shortcut, so nothing is sent.
		if (channelListInfo == null) {
			return;
		}
		String title = channelListInfo.channel_title;
		String channelId = channelListInfo.channel_id;
		Intent intent = new Intent();
		// The channel id travels under CID_TYPE. NEW_TASK is needed because the launcher starts
		// the intent outside any task of this app.
		intent.setAction("android.intent.action.channel.View");
		intent.putExtra(CID_TYPE, channelId);
		intent.putExtra("skip", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		boolean hasShortcut;
	    // The branch only chooses whether the existing-shortcut lookup also compares the intent or
	    // uses the title alone.
	    if (Test.isUserIntentValidShortcut()) {
	      hasShortcut = Test.hasShortcut(title, intent);
	    }else{
	      hasShortcut = Test.hasShortcut(title);
	    }
		if (!hasShortcut) {
			Intent shortcutIntent = new Intent();
	        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
	        // "duplicate" false asks the launcher not to add a second shortcut with the same name.
	        // The hasShortcut check above already skips the broadcast when one is found.
	        shortcutIntent.putExtra("duplicate", false);
	        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	        // With no bitmap, the icon is a resource from getClannelIconId, resolved against the
	        // application context. Otherwise the bitmap goes under the string key that
	        // Intent.EXTRA_SHORTCUT_ICON names.
	        if(bitmap == null){
	        	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
						.fromContext(context.getApplicationContext(), getClannelIconId(channelId)));
		        
	        }else{
	        	shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
	        }
	        
	        // The broadcast is fire-and-forget, so the caller learns nothing about whether the
	        // launcher added the shortcut.
	        context.sendBroadcast(shortcutIntent);
		}
	}
}
