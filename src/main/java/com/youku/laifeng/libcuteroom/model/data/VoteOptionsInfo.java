/*
 * Parses one vote's results reply, an object holding totalNum and an "options" array. Each array
 * element becomes a VoteOptionsItem appended to list. roomId and voteId are not set by parser.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票选项
 */
public class VoteOptionsInfo extends AbsData {
	private int roomId;		// 房间Id
	private int voteId;		// 投票Id
	private int totalNum;	// 票的总数量
	private List<VoteOptionsItem> list = new ArrayList<VoteOptionsInfo.VoteOptionsItem>();
	
	public class VoteOptionsItem {
		private String description;		// 选项描述
		private int id;	// 选项Id
		private int num;	// 此选项已投票数
		/**
		 * Kept as the text the reply sends; nothing here derives it from num and totalNum.
		 */
		private String percent; // 此选项占比
		private int quantity;	// 选择此项的用户数量
		private String url;		// 展现图片地址
		
		public String getDescription() {
			return description;
		}
		public int getId() {
			return id;
		}
		public int getNum() {
			return num;
		}
		public String getPercent() {
			return percent;
		}
		public int getQuantity() {
			return quantity;
		}
		public String getUrl() {
			return url;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public void setPercent(String percent) {
			this.percent = percent;
		}
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		public void setUrl(String url) {
			this.url = url;
		}

	}
	
	public List<VoteOptionsItem> getList() {
		return list;
	}
	
	public int getTotalNum() {
		return totalNum;
	}
	
	@Override
	public void parser(String response) {
		try {
			JSONObject json = new JSONObject(response);
			totalNum = json.optInt("totalNum");
			JSONArray options = json.optJSONArray("options");
			// The null check in the loop condition lets a reply without "options" still set
			// totalNum while adding no items.
			for (int x=0; options != null && x<options.length(); x++) {
				VoteOptionsItem item = new VoteOptionsItem();
				JSONObject obj = options.optJSONObject(x);
				item.setDescription(obj.optString("description"));
				item.setId(obj.optInt("id"));
				item.setNum(obj.optInt("num"));
				item.setPercent(obj.optString("percent"));
				item.setQuantity(obj.optInt("quantity"));
				item.setUrl(obj.optString("url"));
				list.add(item);
			}

		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}

}
