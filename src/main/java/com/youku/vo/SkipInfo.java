/*
 * Carries the target of a tapped item, a skip_type plus the fields that type reads, and
 * skip(Activity) opens that target. skip compares skip_type against each type constant in turn and
 * starts the matching activity, detail page, web page, dialog or room. Each branch reads only its
 * own subset of the fields, so the other fields may be empty for that type. Calls that
 * Util.isGoOn("skip", 500) rejects do nothing. A type that matches no constant, null included, is
 * only logged.
 */
package com.youku.vo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.laifeng.lfJsObj;
import com.eltevel.service.classify.ClassifyManager;
import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.ui.activity.NewPodcastActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.ui.activity.SelectedDetailActivity;
import com.eltevel.ui.activity.SelectedListActivity;
import com.eltevel.ui.activity.TheShowRankActivity;
import com.eltevel.ui.fragment.MyTudouFragment;
import com.eltevel.ui.fragment.SearchTudouActivity;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;
import com.brareza.Zxing.CaptureActivity;

import java.io.Serializable;
import java.net.URLDecoder;

public class SkipInfo implements Serializable {
	private static final long serialVersionUID = 6L;
	/**
	 * Compared as constant.equals(skip_type), so a null value matches no branch and reaches the
	 * final log.
	 */
	public String skip_type;

	static public final String TYPE_CID = "cid"; //频道
	static public final String TYPE_FILTER_TAG = "filter_tag"; //栏目列表,塞标签分类ID
	static public final String TYPE_VIDEO = "video"; //普通视频？
	static public final String TYPE_MID = "mid"; //精选列表
	static public final String TYPE_THE_HISTORY = "the_history";  //播放历史
	static public final String TYPE_PODCAST = "podcaster";// 个人主页
	static public final String TYPE_THE_SEARCH = "the_search"; // 搜索
	/**
	 * The value starts with a space, so only a skip_type with that same leading space selects this
	 * branch.
	 */
	static public final String TYPE_SELECTED_LIST = " SelectedList";  //精选列表
	static public final String TYPE_THE_SHOW = "the_show";    //通告色
	static public final String TYPE_TEXT = "text";    //文字广告
	public static final String TYPE_VIP = "vip";
	public static final String TYPE_WEEK_SCHEDULE = "week_schedule";
	public static final String TYPE_URL = "url";
	public static final String TYPE_YOUKU = "yk_video";
	public static final String TYPE_RECOMMEND_USER_LIST = "recommend_user_list";
	public static final String SPECIAL_TOPIC_TYPE = "special_topic";
	public static final String SELECTNESS_TAB_LIST_TYPE = "selectness_tab_list"; 
	public static final String TYPE_SCAN = "scan"; 
	public static final String TYPE_CLASSIFYICATION = "classification"; 
	public static final String TYPE_APPLICATION_CENTER = "application_center"; 
	public static final String TYPE_GAME_CENTER = "game_center"; 
	public static final String TYPE_LAIFENG_ROOM = "laifeng_room"; 
	public static final String TYPE_MODULE_LABEL = "module_label"; 
	
	public String the_location;
	public String the_width;
    public String the_height;
    
    //labeltop 1级和2级标签的id
    public String labeltop_first_id;
    public String labeltop_second_id;

	public String user_id;

	public String search_word;
	public String search_adv;
	public String channel_id;
	public String title;
	public String sub_title;
	public String video_id; // 单集视频的视频ID，used by skip_type = video
	public String album_id; // 专辑ID，用于视频或剧情视频的跳转

	public String module_id; // 精选列表ID
	public String room_id; // LF ROOM ID
	public String playlist_code;
	public String skip_url; // used by skip_type = url

	public String yk_play; // used by skip_type = yk_video
	public String text_body;
	public String image_state = "1"; // used by skip_type = url 1：竖图，2：横图

	public String first_tag_id; // 首个标签id，比如mtype
	public String brief_filter; // 根据首个标签填写枚举！=-2填写brief_sort，=-2填写brief，标签分类ID
	public String brief_sort_by;

	/**
	 * skip passes true to Util.goWebShow only when this is exactly "1".
	 */
	public String browser_type = "1"; // 2：内置浏览器，1：系统浏览器
	public String imgUrl;
	public String desc;
	/**
	 * Passed with room_id when entering a room of type laifeng_room.
	 */
	public String cpsId = "00014643";
	
	/**
	 * When true, a video skip opens the detail page with the force-back-to-home extra and skips
	 * the normal video routing below.
	 */
	public boolean isGoAD = false;

	public String tag_type;//十二点 1 外层头部点击  2 列表点击

	public void skip(Activity mActivity) {
		if (!Util.isGoOn("skip", 500)) {
			return;
		}
		if (TYPE_CID.equals(skip_type)) {
			ClassifyManager.getInstance().goClassifyFeatureFragment(mActivity, channel_id);	
		} else if (TYPE_THE_SEARCH.equals(skip_type)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, SearchTudouActivity.class);
			intent.putExtra("search_word", search_word);
            intent.putExtra("search_adv", search_adv);
			Youku.startActivity(mActivity,intent);
		} else if(TYPE_VIDEO.equals(skip_type)){
			// An empty album_id opens by video_id as VIDEOID; otherwise it opens by album id as
			// SHOWID. The early return stops the later video routing.
			if(isGoAD){
				Bundle intent = new Bundle();
				intent.putBoolean("intent.extra.force.back.to.home", true);
				intent.putString("title", title);
				if (TextUtils.isEmpty(album_id)) {
					intent.putString("video_id", video_id);
					TudouApi.goDetailById(mActivity, Youku.Type.VIDEOID, intent);
				} else {
					intent.putString("intent.extra.album.id", album_id);
					TudouApi.goDetailById(mActivity, Youku.Type.SHOWID, intent);
				}
				return;
			}
			// With video_id present, playlist_code is used first, then album_id, then the video
			// alone. Without video_id, the album is opened by album_id.
			if (!TextUtils.isEmpty(video_id)) {
				if (!TextUtils.isEmpty(playlist_code)) {
					TudouApi.goDetailById(
							mActivity,
							video_id,
							Youku.Type.VIDEOID,
							title,
							playlist_code,
							sub_title, 
							false, null);
				} else if (!TextUtils.isEmpty(album_id)) {
					Bundle intent = new Bundle();
					intent.putString("video_id", video_id);
					intent.putString("intent.extra.album.id", album_id);
					intent.putString("title", title);
			        TudouApi.goDetailById(mActivity, Youku.Type.SHOWID, intent);
				} else {
					Bundle intent = new Bundle();
					intent.putString("video_id", video_id);
					intent.putString("title", title);
			        TudouApi.goDetailById(mActivity, Youku.Type.VIDEOID, intent);
				}
			} else {
				TudouApi.goDetailById(
						mActivity,
						album_id,
						Youku.Type.SHOWID,
						title,
						null,
						sub_title, 
						false, null);
			}
		}else if (TYPE_FILTER_TAG.equals(skip_type)) { // 栏目列表
				// "-2" opens all channels. first_tag_id "5" together with brief_filter "1686"
				// opens the VIP screen, and anything else opens the selected results.
				if ("-2".equals(brief_filter)) { // 所有频道
					ClassifyManager.getInstance().goClassifyAllChannel(mActivity, this, false);
				}else{
					if ("5".equals(first_tag_id) && "1686".equals(brief_filter)) {
						ClassifyManager.getInstance().goVipActivity(mActivity, this);
					}else{
						ClassifyManager.getInstance().goClassifySelectedResults(mActivity, this, true);
					}
				}
		} else if (TYPE_URL.equals(skip_type) || SPECIAL_TOPIC_TYPE.equals(skip_type)) {
			String url = "";
			// The one-argument URLDecoder.decode uses the platform default charset. skip_url is
			// decoded here but not in the yk_video fallback.
			url = URLDecoder.decode(skip_url);
			// Channel "10490" opens through lfJsObj.goWebView; every other channel opens through
			// Util.goWebShow.
			if ("10490".equals(channel_id)) {//圈子频道
				lfJsObj.goWebView(url, mActivity);
			} else {
				Util.goWebShow(mActivity, url, browser_type.equals("1"));
			}
		} else if (TYPE_WEEK_SCHEDULE.equals(skip_type)) {
			ClassifyManager.getInstance().goRowPieceTableActivity(mActivity, channel_id, title);
		} else if (TYPE_MODULE_LABEL.equals(skip_type)) {
			// Set before passing this, so the results screen receives tag_type "1".
			tag_type = "1";
			ClassifyManager.getInstance().goClassifySelectedResults(mActivity, this, true);
		} else if (TYPE_MID.equals(skip_type)) {
			Intent i = new Intent(mActivity, SelectedDetailActivity.class);
			i.putExtra("channelId", channel_id);
			i.putExtra("moduleId", module_id);
			i.putExtra("title", title);
			i.putExtra("imgUrl", imgUrl);
			i.putExtra("desc", desc);
			Youku.startActivity(mActivity,i);
		} else if(TYPE_VIP.equals(skip_type)){
			MyTudouFragment.onVipClick(mActivity);
		}else if(TYPE_RECOMMEND_USER_LIST.equals(skip_type)){
			Intent i = new Intent();
			i.setClass(mActivity, ChannelSquareActivity.class);
			Youku.startActivity(mActivity, i);
		} else if (TYPE_TEXT.equals(skip_type)) {
			// Declared final so the negative-button listener can dismiss this same dialog.
			final TudouDialog dialog = new TudouDialog(mActivity, TudouDialog.TYPE.normal);
			dialog.setTitle(this.title);
			dialog.setMessage(this.text_body);
			dialog.setNormalNegtiveBtn("我知道了", new TudouDialog.OnNegtiveButtonClickListener() {
				@Override
				public void onNegtiveButtonClick() {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (TYPE_PODCAST.equals(skip_type) && !TextUtils.isEmpty(user_id)) {
			Intent i = new Intent(mActivity, NewPodcastActivity.class);
            i.putExtra("userid", user_id);
            i.putExtra("username",title);
            i.putExtra("from", "index_skip");
            Youku.startActivity(mActivity, i);
		} else if(SELECTNESS_TAB_LIST_TYPE.equals(skip_type)){
			Intent msgIntent = new Intent();
			// Passes channel_id under "cid", unlike the SelectedList type below, which starts the
			// same activity with no extras.
			msgIntent.putExtra("cid", channel_id);
			msgIntent.setClass(mActivity, SelectedListActivity.class);
			Youku.startActivity(mActivity,msgIntent);		
		} else if (TYPE_SELECTED_LIST.equals(skip_type)) {  //精选列表
			Intent msgIntent = new Intent(mActivity, SelectedListActivity.class);
			Youku.startActivity(mActivity, msgIntent);
		} else if (TYPE_THE_SHOW.equals(skip_type)) { //通告色
			Youku.startActivity(mActivity,new Intent(mActivity, TheShowRankActivity.class));
		} else if (TYPE_THE_HISTORY.equals(skip_type)) { //播放历史
			Youku.startActivity(mActivity,new Intent(mActivity, PlayHistoryActivity.class));
		}else if(TYPE_GAME_CENTER.equals(skip_type)){
			Intent gc = new Intent();
			gc.setClass(mActivity, GameCenterHomeActivity.class);
			gc.putExtra("source", "6");
			Youku.startActivity(mActivity,gc);
		}
		else if(TYPE_APPLICATION_CENTER.equals(skip_type)){//应用中心
			TudouApi.goAppExchangeActivity(mActivity);
		}
		else if(TYPE_SCAN.equals(skip_type)){//进二维码编辑界面
			Youku.startActivity(mActivity, new Intent(mActivity,CaptureActivity.class));
		} else if (TYPE_CLASSIFYICATION.equals(skip_type)) {
			ClassifyManager.getInstance().goClassifyHome(mActivity);
		} else if (TYPE_YOUKU.equals(skip_type)) {
			try {
				Intent mIntent = new Intent();
				// The intent has only a data URI and no target class. Any exception from parsing
				// or starting it falls back to showing skip_url in the web page.
				mIntent.setData(Uri.parse(yk_play));
				mActivity.startActivity(mIntent);
			} catch (Exception e) {
				Util.goWebShow(mActivity, skip_url, browser_type.equals("1"));
			}
		} else if(TYPE_LAIFENG_ROOM.equals(skip_type)) {
			// Shows the no-internet tip instead of entering the room when Util.hasInternet is
			// false.
			if (!Util.hasInternet())
				Util.showTips(R.string.laifeng_no_internet);
			else
				lfJsObj.enterLaifengRoom(mActivity, this.room_id, this.cpsId);
		} else {
			Logger.e("SkipInfo", "跳转类型无法识别 skipType = " + skip_type);
		}
	}
}
