package com.eltevel.ui.fragment;

import com.alibaba.fastjson.JSON;
import com.youku.vo.ShowBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The shows recommended on the "my" tab, from the account recommendation answer ("results"). */
public class AccountModel2 {

	public static ArrayList<ShowBase> recommend = new ArrayList<ShowBase>();

	public static void put2Model(String json) {
		ArrayList<ShowBase> list = new ArrayList<ShowBase>();
		try {
			JSONArray results = new JSONObject(json).optJSONArray("results");
			for (int i = 0; results != null && i < results.length(); i++) {
				list.add(JSON.parseObject(results.getJSONObject(i).toString(), ShowBase.class));
			}
		} catch (Exception e) {
			list.clear();
		}
		recommend = list;
	}
}
