/*
 * Parses a popularity ranking reply into display rows. parser reads a timestamp and up to four
 * arrays keyed day, week, month and history. For every non-empty array it appends a header row to
 * allList and then, through buildList, one row per entry; the entry rows alone are also stored in
 * listMap under that key. allList keeps the fixed day, week, month, history order with headers
 * between the sections. Repeated parser calls add to both collections rather than replacing them.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitRankStarInfo extends AbsData {
	/**
	 * A row that is either a section header (isTitle true, position 0) or a ranked entry. Unlike
	 * the fan ranking row, it has no num field.
	 */
	public class VisitRankItem {
		private int anchorLevel;
		private String coverUrl;
		private boolean isShowing;
		private long nextShow;
		private String nickName;
		private int userId;
		private boolean isTitle = false;
		private String theme;
		private long showingTime;
		private long timestamp;
		/**
		 * Public field. Entries are numbered from 1 within their own list; headers always use 0.
		 */
		public int position;
		private String tag;
		private String link;
		
		/**
		 * Header row: the title is stored in nickName and the description text in theme, and
		 * userId 0 means no user.
		 */
		public VisitRankItem(String title, String theme, int position, String tag) {
			userId = 0;
			this.nickName = title;
			this.theme = theme;
			this.isTitle = true;
			this.position = position;
			this.tag = tag;
		}
		
		public VisitRankItem(int position) {
			this.position = position;
		}
		
		public int getAnchorLevel() {
			return anchorLevel;
		}
		
		public String getCoverUrl() {
			return coverUrl;
		}
		
		public String getLink() {
			return link;
		}
		
		public long getNextShow() {
			return nextShow;
		}
		
		public String getNickName() {
			return nickName;
		}
		
		public int getPosition() {
			return position;
		}
		
		public long getShowingTime() {
			return showingTime;
		}
		
		public String getTag() {
			return tag;
		}
		
		public String getTheme() {
			return theme;
		}
		
		public long getTimestamp() {
			return timestamp;
		}
		
		public int getUserId() {
			return userId;
		}
		
		public boolean isShowing() {
			return isShowing;
		}
		
		public boolean isTitle() {
			return isTitle;
		}
		
		public void setAnchorLevel(int anchorLevel) {
			this.anchorLevel = anchorLevel;
		}
		
		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}
		
		public void setLink(String link) {
			this.link = link;
		}
		
		public void setNextShow(long nextShow) {
			this.nextShow = nextShow;
		}
		
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		
		public void setShowing(boolean isShowing) {
			this.isShowing = isShowing;
		}
		
		public void setShowingTime(long showingTime) {
			this.showingTime = showingTime;
		}
		
		public void setTag(String tag) {
			this.tag = tag;
		}
		
		public void setTheme(String theme) {
			this.theme = theme;
		}
		
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		
		public void setUserId(int userId) {
			this.userId = userId;
		}
	}
	
	/**
	 * Assigned in parser before the arrays are read, so every entry built afterwards carries the
	 * reply's timestamp.
	 */
	private long timestamp;
	public static final String DAY = "day";
	public static final String WEEK = "week";
	public static final String MONTH = "month";
	public static final String HISTORY = "history";
	/**
	 * Only entry rows go here, one list per non-empty key, without headers.
	 */
	private Map<String, List<VisitRankItem>> listMap = new HashMap<String, List<VisitRankStarInfo.VisitRankItem>>();
	private List<VisitRankItem> allList;
	
	public VisitRankStarInfo() {
		allList = new ArrayList<VisitRankStarInfo.VisitRankItem>();
	}
	
	/**
	 * Builds entries in array order: index 0 becomes position 1, index 2 becomes position 3.
	 * Missing fields take the opt defaults of 0, false or an empty string. Each entry also gets
	 * the list tag and the reply timestamp.
	 */
	private List<VisitRankItem> buildList(JSONArray json, String tag) {
		List<VisitRankItem> list = new ArrayList<VisitRankStarInfo.VisitRankItem>();
		for (int x=0; x<json.length(); x++) {
			JSONObject obj = json.optJSONObject(x);
			VisitRankItem item = new VisitRankItem(x + 1);
			item.setTimestamp(timestamp);
			item.setTag(tag);
			item.setUserId(obj.optInt("userId"));
			item.setNickName(obj.optString("nickName"));
			item.setAnchorLevel(obj.optInt("anchorLevel"));
			item.setCoverUrl(obj.optString("coverUrl"));
			item.setShowingTime(obj.optLong("showingTime"));
			item.setNextShow(obj.optLong("nextShow"));
			item.setShowing(obj.optBoolean("isShowing"));
			item.setTheme(obj.optString("theme"));
			item.setLink(obj.optString("link"));
			list.add(item);
		}
		// Adding the entries here places them right after the header that parser appended just
		// before the call.
		allList.addAll(list);
		return list;
	}
	
	public List<VisitRankItem> getAllList() {
		return allList;
	}
	
	public Map<String, List<VisitRankItem>> getListMap() {
		return listMap;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	@Override
	public void parser(String response) {
		try {
			JSONObject json = new JSONObject(response);
			timestamp = json.optLong("timestamp");
			// A missing or empty array is skipped entirely. For example, a reply with only a
			// non-empty month array yields one header followed by the month entries, and listMap
			// holds only "month".
			if (json.optJSONArray(DAY) != null && json.optJSONArray(DAY).length() > 0) {
				allList.add(new VisitRankItem("日榜：", "过去24小时最受用户欢迎的播客", 0, DAY));
				listMap.put(DAY, buildList(json.optJSONArray(DAY), DAY));
			}
			if (json.optJSONArray(WEEK) != null && json.optJSONArray(WEEK).length() > 0) {
				allList.add(new VisitRankItem("周榜：", "过去一周最受用户欢迎的播客", 0, WEEK));
				listMap.put(WEEK, buildList(json.optJSONArray(WEEK), WEEK));
			}
			if (json.optJSONArray(MONTH) != null && json.optJSONArray(MONTH).length() > 0) {
				allList.add(new VisitRankItem("月榜：", "过去一个月最受用户欢迎的播客", 0, MONTH));
				listMap.put(MONTH, buildList(json.optJSONArray(MONTH), MONTH));
			}
			if (json.optJSONArray(HISTORY) != null && json.optJSONArray(HISTORY).length() > 0) {
				allList.add(new VisitRankItem("总榜：", "过去最受用户欢迎的播客", 0, HISTORY));
				listMap.put(HISTORY, buildList(json.optJSONArray(HISTORY), HISTORY));
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}

}
