/*
 * Requests a video's play information and turns the reply into a VideoUrlInfo. The isYouku flag,
 * set in the constructor, picks both the request URL in getUrl and the reply format. In the Youku
 * case the reply is an object whose data field is Base64 text that is decrypted into the real
 * JSON; otherwise the reply is that JSON in plain form. Both paths meet in
 * setVideoUrlInfoFromJson, which fills the bean, and parseVideoInfo, which reads the first MP4
 * entry, and the result lands in mResponse for onSuccess.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.data.VideoUrlInfo;
import com.youku.gamecenter.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoUrlService extends GetResponseService {

	public GetVideoUrlService(Context context) {
		super(context);
		GameBaseActivity baseActivity = (GameBaseActivity) context;
		isYouku = GameBaseActivity.isYoukuApp();
	}
	
	public String getUrl(String id) {
		String url;

        // Youku builds use the Youku play URL; other builds use the alternate URL builder for the
        // same id.
        if(isYouku) {
           url = URLContainer.getOnePayVideoPlayUrl(id);
        }else {
           url = URLContainer.getOnePayVideoPlayUrlTudou(id);
        }
        return url;
	}
	
	/**
	 * The initializer runs before the constructor body, so the constructor's value always replaces
	 * this default.
	 */
	private boolean isYouku = true;
	
	/**
     * 
     * @param jsonStr 服务器返回的数据
     * @return 视频信息bean
     */
    public VideoUrlInfo parseData(String jsonStr) {
        VideoUrlInfo mVideo = null;
        // Any JSONException is logged and yields null, including one thrown when a required field
        // is missing in setVideoUrlInfoFromJson.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Logger.d("PlayFlow", "解析服务器返回的视频信息 setVideoUrlInfo");
            mVideo = setVideoUrlInfoFromJson(jsonObj);
        } catch (JSONException e) {
            Logger.e("PlayFlow", "解析服务器返回的视频信息 setVideoUrlInfo 出错");
            e.printStackTrace();
        }
        return mVideo;
    }

    /**
     * 
     * @param jsonObj 服务器返回的数据
     * @return 视频信息bean
     */
    public VideoUrlInfo parseData(JSONObject jsonObj) {
        VideoUrlInfo mVideo = null;
        try {
            // The data field holds Base64 text. Its decoded bytes are decrypted, and the resulting
            // string is parsed as the payload JSON. Only JSONException is caught, so a missing
            // data field gives null.
            byte[] byteCode = Base64.decode(jsonObj.getString("data").getBytes(), Base64.DEFAULT);
        	JSONObject jobj = new JSONObject(new String(SystemUtils.decrypt(
        			byteCode, "REPLACE_WITH_KEY")));
            Logger.d("PlayFlow", "解析服务器返回的视频信息 setVideoUrlInfo");
            mVideo = setVideoUrlInfoFromJson(jobj);
        } catch (JSONException e) {
            Logger.e("PlayFlow", "解析服务器返回的视频信息 setVideoUrlInfo 出错");
            e.printStackTrace();
        }
        return mVideo;
    }
    

    private VideoUrlInfo setVideoUrlInfoFromJson(JSONObject jobj)
			throws JSONException {
		VideoUrlInfo vu = new VideoUrlInfo();
		String status = parseValue(jobj, "status");

        // sid_data and its token, oip and sid strings are required. getJSONObject and getString
        // throw if any of them is missing, and that aborts the whole parse.
        JSONObject sid_data = jobj.getJSONObject("sid_data");
        String token = sid_data.getString("token");
        String oip = sid_data.getString("oip");
        String sid = sid_data.getString("sid");
        vu.token = token;
        vu.oip = oip;
        vu.sid = sid;
        vu.status = status;
		vu.code = parseIntValue(jobj, "code", 0);
		String title = jobj.optString("title");
		// title, weburl, img_hd and videoid overwrite the bean only when non-empty (title also
		// ignores whitespace-only text), so an empty value keeps the bean's default.
		if (title != null && title.trim().length() > 0) {
			vu.title = title;
		}
		vu.siddecode = parseValue(jobj, "siddecode");
		vu.uid = parseValue(jobj, "uid");
		vu.interact = jobj.optBoolean("interact");
		vu.viddecode = parseValue(jobj, "viddecode");
		vu.channelId = parseValue(jobj, "ct");
		vu.schannelid = parseValue(jobj, "cs");

		vu.piddecode = parseValue(jobj, "piddecode");

		vu.copyright = parseValue(jobj, "copyright");
		vu.trailers = parseValue(jobj, "trailers");
		String weburl = parseValue(jobj, "weburl");
		if (!TextUtils.isEmpty(weburl)) {
			vu.weburl = weburl;
		}
		String img = parseValue(jobj, "img_hd");
		if (!TextUtils.isEmpty(img)) {
			vu.img = img;
		}
		vu.videoLanguage = jobj.optString("lang");
		String videoid = parseValue(jobj, "videoid");
		if (!TextUtils.isEmpty(videoid)) {
			vu.vid = videoid;
		}
		// optInt returns 0 when totalseconds is absent or not numeric.
		int totalseconds = jobj.optInt("totalseconds");
		vu.setDurationSecs(totalseconds);

		if (jobj.has("results")) {
			parseVideoInfo(jobj, vu);
		}
		return vu;
	}

	@Override
	public void onSuccess() {
		((OnGetVideoUrlServiceListener) mListener)
				.onSuccess((VideoUrlInfo) mResponse);
	}

	@Override
	public void parseResponse(String jsonStr) {
		// An empty or unparsable body returns before mResponse is touched; a failure inside
		// parseData stores null instead.
		if(TextUtils.isEmpty(jsonStr)){
			return;
		}
		if(!isYouku){			
        	mResponse = parseData(jsonStr);
			return ;
		}
		JSONObject jsobj = null;
		try {
			jsobj = new JSONObject(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsobj == null) {
			Logger.d("PlayFlow", getClass().getSimpleName()
					+ ": jsonObject is null! json name=" + jsonStr);
			return ;
		} 
        mResponse = parseData(jsobj);
		
	}
	
	private void parseVideoInfo(JSONObject json, VideoUrlInfo vu) {
		if (!isYouku) {
			// In this layout results.mp4 is an object whose segs array holds the segments, and
			// only the first segment's url and fileid are kept.
			JSONObject mp4Obj = json.optJSONObject("results").optJSONObject("mp4");
			JSONArray mp4s = mp4Obj == null ? null : mp4Obj.optJSONArray("segs");
			if (mp4s != null && mp4s.length() > 0) {
				JSONObject mp4 = mp4s.optJSONObject(0);
				if (mp4 != null) {
					vu.mp4_url = mp4.optString("url");
					vu.mp4_field_id = mp4.optString("fileid");
				}
			}
			return;
		}
		// In the Youku layout results.mp4 is itself an array, and again only its first entry is
		// used.
		JSONArray mp4s = json.optJSONObject("results").optJSONArray("mp4");
		if (mp4s != null && mp4s.length() > 0) {
			JSONObject mp4 = mp4s.optJSONObject(0);
			if (mp4 != null) {
				vu.mp4_url = mp4.optString("url");
				vu.mp4_field_id = mp4.optString("fileid");
			}
		}
	}
	public interface OnGetVideoUrlServiceListener extends IResponseServiceListener
	{
		void onSuccess(VideoUrlInfo response);
	}
}
