/*
 * Parses a fan-growth ranking reply into display rows. parser reads a timestamp and up to four
 * arrays keyed day, week, month and history. For each non-empty array it appends a header row to
 * allList, then through buildList appends one row per entry and also stores those entry rows under
 * the key in listMap. allList therefore interleaves headers and entries in the fixed day, week,
 * month, history order, while listMap holds only entries. Each parser call appends without
 * clearing either collection.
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

public class VisitRankFansInfo extends AbsData {
	/**
	 * One display row: either a section header made by the four-argument constructor, or a ranked
	 * entry made by the one-argument constructor and filled by buildList.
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
		 * Public field. Entries count from 1 within their own list; headers use 0.
		 */
		public int position;
		private String tag;
		private int num;
		private String link;
		
		/**
		 * Header row: the title text goes into nickName, so one field labels both kinds of row.
		 * isTitle is set to true and userId 0 marks that no user is attached.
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
		
		public int getNum() {
			return num;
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
		
		public void setNum(int num) {
			this.num = num;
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
	 * Set by parser before any buildList call, because buildList copies it into every entry.
	 */
	private long timestamp;
	public static final String DAY = "day";
	public static final String WEEK = "week";
	public static final String MONTH = "month";
	public static final String HISTORY = "history";
	/**
	 * Keys are the four constants. A key is present only if its array was non-empty in a reply
	 * that was parsed.
	 */
	private Map<String, List<VisitRankItem>> listMap = new HashMap<String, List<VisitRankItem>>();
	private List<VisitRankItem> allList;
	
	public VisitRankFansInfo() {
		allList = new ArrayList<VisitRankItem>();
	}
	
	/**
	 * Turns one array into entries ranked by array order: index 0 gets position 1, and index 4
	 * gets position 5. Missing fields fall back to the opt defaults of 0, false or an empty
	 * string. The tag and the reply timestamp are copied into each entry so that a row in allList
	 * still shows which list it came from.
	 */
	private List<VisitRankItem> buildList(JSONArray json, String tag) {
		List<VisitRankItem> list = new ArrayList<VisitRankItem>();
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
			item.setNum(obj.optInt("num"));
			item.setLink(obj.optString("link"));
			list.add(item);
		}
		// Appending here, right after parser has added the header, keeps each list's entries
		// directly below their own header in allList.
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
			// A missing or empty array adds neither a header nor a map entry. For example, a reply
			// with only week and history yields week header, week entries, history header, history
			// entries.
			if (json.optJSONArray(DAY) != null && json.optJSONArray(DAY).length() > 0) {
				allList.add(new VisitRankItem("日榜：", "过去24小时粉丝数增长最快的播客", 0, DAY));
				listMap.put(DAY, buildList(json.optJSONArray(DAY), DAY));
			}
			if (json.optJSONArray(WEEK) != null && json.optJSONArray(WEEK).length() > 0) {
				allList.add(new VisitRankItem("周榜：", "过去一周粉丝数增长最快的播客", 0, WEEK));
				listMap.put(WEEK, buildList(json.optJSONArray(WEEK), WEEK));
			}
			if (json.optJSONArray(MONTH) != null && json.optJSONArray(MONTH).length() > 0) {
				allList.add(new VisitRankItem("月榜：", "过去一个月粉丝数增长最快的播客", 0, MONTH));
				listMap.put(MONTH, buildList(json.optJSONArray(MONTH), MONTH));
			}
			if (json.optJSONArray(HISTORY) != null && json.optJSONArray(HISTORY).length() > 0) {
				allList.add(new VisitRankItem("总榜：", "过去粉丝数增长最快的播客", 0, HISTORY));
				listMap.put(HISTORY, buildList(json.optJSONArray(HISTORY), HISTORY));
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}

}
