/*
 * Holds a video's detail answer: a Detail with its metadata and lists, the status, and the user's
 * follow state. Helpers read through detail. They give the actor count and names, and an id picked
 * by the VideoType that Youku.VideoType.create derives from this object. They also give the
 * channel picture for playlists and UGC items, and a follow comparison by album id or by user id.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.eltevel.android.Youku;

import java.io.Serializable;
import java.util.ArrayList;

public class NewVideoDetail implements Serializable {

	private static final long serialVersionUID = -2581574845107740012L;

	/**
	 * detail starts non-null and Detail's constructor creates all six lists empty, so the helpers
	 * meet nulls only if these fields are replaced.
	 */
	public Detail detail = new Detail();

	public String status;

	/** The signed-in user's relation to the video, as the attention answer tells it. */
	public Videos videos;

	public class Videos implements Serializable {
		/** whether the user follows it (1) or not (0) */
		public int hasFavorite;
	}

	public int getActorCount() {
		return detail != null && detail.actors != null ? detail.actors.size() : 0;
	}

	/**
	 * Always returns a new list, empty when there are no actors; a null actor name is added as
	 * null.
	 */
	public ArrayList<String> getActorNames() {
		ArrayList<String> list = new ArrayList<String>();
		if (detail != null) {
			if (detail.actors != null) {
				for (Detail.Actor actor : detail.actors) {
					list.add(actor.name);
				}
			}
		}
		return list;
	}

	public class Detail implements Serializable {

		private static final long serialVersionUID = -8645730610051187634L;

		public ArrayList<String> characters = new ArrayList<String>();

		public String type;// 如 album
		public String img; // 缩略图地址
		public String img_cover; // 封面图
		public String img_type; // 图片类型
		public String img_default;
		public String title; // 内容标题
		public String publicType;
		public String releasedata; // 上映时间
		public int episode_total; // 剧集期数
		public String user_desc;
		public int cid;
		public int userid;
		public boolean isVuser;
		public boolean user_is_official;
		public String username;
		public String aid;
		public String iid;
		public String plid;
		public String desc; // 视频内容简要介绍
		public String short_desc;
		public String tips;
		public int format_flag;
		public String stripe_bottom;
		public ArrayList<String> authors = new ArrayList<String>();
		public String cats;
		public String videosize; // 视频文件大小
		public int total_up;
		public int total_down;
		public int total_comment; // 点评数
		public int total_fav; // 收藏数
		/** 累计播放 */
		public String total_vv;

		public String user_play_times;

		public int needMoney;
		public int extFlag;
		public String tag_type;
		public String duration;

		public String channel_pic;
		public int completed = -1;
		public String img_hd;

		/** 是否独家 */
		public int exclusive_logo;

		public String source; // 视频来源

		public String area; //地区
		public String state; //状态
		public int limit; //年龄限制
		public int reputation; //评分
		public int showdate; //年代
		public int subed_num; //订阅数
		public String item_img; //资源图片

		public int is_trailer;
		
		public class Actor implements Serializable {

			public int id;
			public String name;
			public String pic_url;

			public boolean isValid() {
				return !TextUtils.isEmpty(id + "");
			}

			@Override
			public String toString() {
				final StringBuilder sb = new StringBuilder("Actor{");
				sb.append("id=").append(id);
				sb.append(", name='").append(name).append('\'');
				sb.append('}');
				return sb.toString();
			}
		}
		
		public ArrayList<Actor> actors;
		
		public ArrayList<String> director;
		public ArrayList<String> voiceActors;
		

		public ArrayList<String> categories;

		public Detail() {
			characters = new ArrayList<String>();
			categories = new ArrayList<String>();
			director = new ArrayList<String>();		
			voiceActors = new ArrayList<String>();
			actors = new ArrayList<Actor>();
			authors = new ArrayList<String>();
		}


	}

	/**
	 * Example: ALBUM returns detail.aid, PLAYLIST returns detail.plid, UGC returns detail.iid; a
	 * null type or any other type returns null.
	 */
	public String getId() {
		String id = null;
		final Youku.VideoType videoType = Youku.VideoType.create(this);
		if (videoType != null) {
			if (Youku.VideoType.ALBUM == videoType) {
				id = detail.aid;
			} else if (Youku.VideoType.PLAYLIST == videoType) {
				id = detail.plid;
			} else if (Youku.VideoType.UGC == videoType) {
				id = detail.iid;
			}
		}
		return id;
	}

	public boolean attentionEquals(NewVideoDetail detail) {
		boolean result = false;
		if (detail != null) {
			// Only the argument's type is checked; when it is album, a match needs a non-empty aid
			// on the argument equal to this object's aid.
			if ("album".equals(detail.detail.type)) {
				if (!TextUtils.isEmpty(detail.detail.aid) && detail.detail.aid.equals(this.detail.aid)) {
					result = true;
				}
			} else {
				// Otherwise user ids are compared as strings, which match exactly when the ints
				// are equal, so two items both with userid 0 count as the same.
				if ((detail.detail.userid + "").equals(this.detail.userid + "")) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Gives channel_pic only for PLAYLIST and UGC; albums and unrecognised types give null.
	 */
	public String getUserPic() {
		String id = null;
		final Youku.VideoType videoType = Youku.VideoType.create(this);
		if (videoType != null) {
			if (Youku.VideoType.PLAYLIST == videoType || Youku.VideoType.UGC == videoType) {
				id = detail.channel_pic;
			}
		}
		return id;
	}

}
