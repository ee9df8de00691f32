package com.youku.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The episodes of an album or playlist for the cache screen, grouped by year and month, with the
 * languages it comes in. seriesmode "number" shows episode numbers, "chinese" titles.
 */
public class DetailSeris {

	public String seriesmode;
	/** whether episodes are dated (grouped by day) */
	public boolean day_radio;
	public ArrayList<YearData> datalist = new ArrayList<YearData>();
	public ArrayList<LangData> langlist = new ArrayList<LangData>();

	public class YearData {
		public String tag;
		public ArrayList<MonthData> monthList = new ArrayList<MonthData>();
	}

	public class MonthData {
		public String tag;
		public ArrayList<SeriesVideo> seriesList = new ArrayList<SeriesVideo>();
	}

	/** A language: lang is its code, lanuage its name. */
	public static class LangData {
		public String lang;
		public String lanuage;
	}

	/**
	 * Reads {"seriesmode","day_radio","langs":[{"langcode","lang"}],"videos":[{"videoid","title",
	 * "nickname","duration","limit","year","month"}]}; videos in a row with the same year and month
	 * share a group.
	 */
	public static DetailSeris parseDetail(JSONObject json) throws JSONException {
		DetailSeris seris = new DetailSeris();
		seris.seriesmode = json.optString("seriesmode", "chinese");
		seris.day_radio = json.optBoolean("day_radio");
		JSONArray langs = json.optJSONArray("langs");
		for (int i = 0; langs != null && i < langs.length(); i++) {
			LangData lang = new LangData();
			lang.lang = langs.getJSONObject(i).optString("langcode");
			lang.lanuage = langs.getJSONObject(i).optString("lang");
			seris.langlist.add(lang);
		}
		JSONArray videos = json.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject item = videos.getJSONObject(i);
			SeriesVideo video = new SeriesVideo();
			video.videoid = item.optString("videoid");
			video.title = item.optString("title");
			video.nickname = item.optString("nickname");
			video.duration = (float) item.optDouble("duration", 0);
			video.limit = item.optInt("limit");
			String year = item.optString("year");
			String month = item.optString("month");
			YearData yearData = seris.datalist.isEmpty() ? null : seris.datalist.get(seris.datalist.size() - 1);
			if (yearData == null || !year.equals(yearData.tag)) {
				yearData = seris.new YearData();
				yearData.tag = year;
				seris.datalist.add(yearData);
			}
			MonthData monthData = yearData.monthList.isEmpty() ? null : yearData.monthList.get(yearData.monthList.size() - 1);
			if (monthData == null || !month.equals(monthData.tag)) {
				monthData = seris.new MonthData();
				monthData.tag = month;
				yearData.monthList.add(monthData);
			}
			monthData.seriesList.add(video);
		}
		return seris;
	}

	/** A copy whose lists can be changed without changing the shared one. */
	public static DetailSeris cloneSeris(DetailSeris source) {
		DetailSeris copy = new DetailSeris();
		copy.seriesmode = source.seriesmode;
		copy.day_radio = source.day_radio;
		copy.langlist.addAll(source.langlist);
		for (YearData year : source.datalist) {
			YearData yearCopy = copy.new YearData();
			yearCopy.tag = year.tag;
			for (MonthData month : year.monthList) {
				MonthData monthCopy = copy.new MonthData();
				monthCopy.tag = month.tag;
				monthCopy.seriesList.addAll(month.seriesList);
				yearCopy.monthList.add(monthCopy);
			}
			copy.datalist.add(yearCopy);
		}
		return copy;
	}
}
