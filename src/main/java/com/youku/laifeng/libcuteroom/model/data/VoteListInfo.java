/*
 * Parses a vote-list reply, a top-level JSON array of vote objects, into VoteListItem rows
 * appended to list. Each row copies the id, owner, total count, title, template, fee flag, price,
 * status, voted flag and show flag from its object. isExtend is not read from the reply; it starts
 * false and changes only through setExtend. The key constants are shared by parser and by the
 * item's JSONObject constructor.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票列表
 */
public class VoteListInfo extends AbsData {
	private int roomId;		// 房间Id
	/**
	 * parser appends to this list and nothing here clears it, so parsing twice leaves both
	 * replies' rows in it.
	 */
	private List<VoteListItem> list = new ArrayList<VoteListItem>();
	
	/** 投票：	id 投票id   owner 创建者id    totalNum 投票总人数   title投票标题  template投票模版   isFree  是否花钱   price 投票价格   status投票状态   voted 是否已经投过票了*/
	private static final String BODY_VOTE_ID = "id";
	private static final String BODY_VOTE_OWNER = "owner";
	private static final String BODY_VOTE_TOTAL_NUM = "totalNum";
	private static final String BODY_VOTE_TITLE = "title";
	private static final String BODY_VOTE_TEMPLATE = "template";
	private static final String BODY_VOTE_IS_FREE = "isFree";
	private static final String BODY_VOTE_PRICE = "price";
	private static final String BODY_VOTE_STATUS = "status";
	private static final String BODY_VOTE_VOTED = "voted";

	public static class VoteListItem {
		private int id;		// 投票Id
		private int owner;		// 所有者Id
		private int totalNum;		// 投票人的总数量
		private String title;		// 投票标题
		private int template;		// 投票类型
		private int isFree;			// 是否免费
		private int price;			// 如果收费，价格多少
		private int status;			// 投票当前状态
		private boolean voted;		// 是否已经投过票了
		/**
		 * Display state only: it starts false and is changed only through setExtend.
		 */
		private boolean isExtend = false;	// 是否展开显示
		/**
		 * Set only by parser from the "show" key; the JSONObject constructor leaves it false.
		 */
		private boolean show;
		
		public VoteListItem() {}
		
		/**
		 * Fills the same fields as parser except show. A null object returns early, leaving every
		 * field at its default: 0, null title, false flags.
		 */
		public VoteListItem(JSONObject obj) {
			if (obj == null)
				return;
			template = obj.optInt(BODY_VOTE_TEMPLATE);
			id = obj.optInt(BODY_VOTE_ID);
			totalNum = obj.optInt(BODY_VOTE_TOTAL_NUM);
			title = obj.optString(BODY_VOTE_TITLE);
			price = obj.optInt(BODY_VOTE_PRICE);
			status = obj.optInt(BODY_VOTE_STATUS);
			isFree = obj.optInt(BODY_VOTE_IS_FREE);
			owner = obj.optInt(BODY_VOTE_OWNER);
			voted = obj.optBoolean(BODY_VOTE_VOTED);
		}
		
		public int getId() {
			return id;
		}

		public int getIsFree() {
			return isFree;
		}

		public int getOwner() {
			return owner;
		}

		public int getPrice() {
			return price;
		}

		public int getStatus() {
			return status;
		}

		public int getTemplate() {
			return template;
		}

		public String getTitle() {
			return title;
		}

		public int getTotalNum() {
			return totalNum;
		}
		
		public boolean isExtend() {
			return isExtend;
		}
		
		public boolean isShow() {
			return show;
		}
		
		public boolean isVoted() {
			return voted;
		}
		
		public void setExtend(boolean extend) {
			isExtend = extend;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsFree(int isFree) {
			this.isFree = isFree;
		}

		public void setOwner(int owner) {
			this.owner = owner;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setShow(boolean isShow) {
			this.show = isShow;
		}
		
		public void setStatus(int status) {
			this.status = status;
		}

		public void setTemplate(int template) {
			this.template = template;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public void setVoted(boolean voted) {
			this.voted = voted;
		}
			
	}
	
	public List<VoteListItem> getList() {
		return list;
	}
	
	/**
	 * The reply must be a JSON array, not an object. A JSONException from the constructor leaves
	 * list unchanged. Elements are read by index, so list order matches array order.
	 */
	@Override
	public void parser(String response) {
		try {
			JSONArray json = new JSONArray(response);
			for (int x=0; x<json.length(); x++) {
				JSONObject obj = json.optJSONObject(x);
				VoteListItem item = new VoteListItem();
				item.setId(obj.optInt(BODY_VOTE_ID));
				item.setOwner(obj.optInt(BODY_VOTE_OWNER));
				item.setTotalNum(obj.optInt(BODY_VOTE_TOTAL_NUM));
				item.setTitle(obj.optString(BODY_VOTE_TITLE));
				item.setTemplate(obj.optInt(BODY_VOTE_TEMPLATE));
				item.setIsFree(obj.optInt(BODY_VOTE_IS_FREE));
				item.setPrice(obj.optInt(BODY_VOTE_PRICE));
				item.setStatus(obj.optInt(BODY_VOTE_STATUS));
				item.setVoted(obj.optBoolean(BODY_VOTE_VOTED));
				// This key is written inline; there is no constant for it.
				item.setShow(obj.optBoolean("show"));
				list.add(item);
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}

}
