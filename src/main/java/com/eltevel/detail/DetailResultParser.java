package com.eltevel.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoState;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;

/**
 * Reads a detail API answer into the type its address names. Answers with a data object are
 * {"error": code, "message": text, "data": {...}} and become a {@link BaseResult}; the next-video
 * and vote-result answers stay text for their callers to read.
 */
public class DetailResultParser {

	public static Object parse(String url, String text) {
		if (text == null) return null;
		String path = path(url);
		if (path.endsWith("/v1/video/dig")) return JSON.parseObject(text, DetailDigResult.class);
		if (path.endsWith("/v1/danmu/profile")) return JSON.parseObject(text, DMProfileInfoResult.class);
		if (path.endsWith("/v1/video/next") || path.endsWith("/v1/video/vote_result")) return text;
		Class<?> type = dataType(path);
		if (type == null) return text;
		JSONObject o = JSON.parseObject(text);
		BaseResult<Object> result = new BaseResult<Object>();
		result.error = o.getIntValue("error");
		result.message = o.getString("message");
		Object data = o.get("data");
		if (data == null) return result;
		String dataText = JSON.toJSONString(data);
		if (type == VideoList.class) {
			result.model = VideoList.createFromJson(dataText,
					path.endsWith("/v4/album/videos") ? Youku.VideoType.ALBUM : Youku.VideoType.PLAYLIST);
		} else {
			result.model = JSON.parseObject(dataText, type);
		}
		if (result.model instanceof VideoRecommend) {
			for (RelatedVideo related : ((VideoRecommend) result.model).relatedlist) {
				related.mVideoType = 2; // a video, or an album by its id: each opens in the page
			}
		}
		return result;
	}

	static Class<?> dataType(String path) {
		if (path.endsWith("/v1/detail")) return NewVideoDetail.class;
		if (path.endsWith("/v1/detail/recommend")) return VideoRecommend.class;
		if (path.endsWith("/v1/detail/feature")) return DetailFeature.class;
		if (path.endsWith("/v1/video/state")) return VideoState.class;
		if (path.endsWith("/v1/video/goods")) return GoodsInfo.class;
		if (path.endsWith("/v4/album/videos") || path.endsWith("/v4/playlist/videos")) return VideoList.class;
		if (path.endsWith("/v1/search/show") || path.endsWith("/v1/search/ugc")) return SearchShowReData.class;
		if (path.endsWith("/v1/video/vote")) return VoteResult.class;
		if (path.endsWith("/v1/comments")) return CommentsInfo.class;
		if (path.endsWith("/v1/comments/add")) return CommentsInfo.Comment.class;
		return null;
	}

	private static String path(String url) {
		if (url == null) return "";
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}
}
