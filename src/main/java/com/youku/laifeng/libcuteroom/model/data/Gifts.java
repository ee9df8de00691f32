/*
 * Keeps one shared, in-memory cache of gift data parsed from JSON strings: a flat gift catalogue,
 * per-gift quantity configs, the room's gift lists grouped into categories, and a map of display
 * resources. Each update method parses one JSON text into its own fields, and the matching getters
 * read those fields. getGiftById and getGiftByName find nothing until updateGift has filled the
 * catalogue. The getters hand out the live lists and map, which a later update clears or changes
 * in place. The bean classes are non-static inner classes, and three of the five have private
 * constructors, so only Gifts can create those.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gifts {
	private static Gifts mInstance = null;
	private static final Object mMutex = new Object();

	public static Gifts getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new Gifts();
				}
			}
		}
		return mInstance;
	}
	public static final String GIFT_BASE = "xingmeng_gift_";
	public static final String GIFT_STAR = "livehouse_gift_star";
	/**
	 * Last catalogue object that parsed successfully; only updateGift assigns it, and mListGifts
	 * is built from it.
	 */
	private JSONObject mGifts = null;
	/**
	 * Normal room gifts in display order; after any updateRoomGift call, index 0 holds the "star"
	 * entry.
	 */
	private List<BeanRoomGift> mListRoomGifts = null;
	/**
	 * Receives only gifts from category id "3"; those never appear in mListRoomGifts.
	 */
	private List<BeanRoomGift> mListRoomLuxuryGifts = null;
	private List<BeanGift> mListGifts = null;
	private JSONObject mGiftsConfig = null;
	/**
	 * Categories in input order, except category "4", whose gifts are merged into the first
	 * category instead.
	 */
	private List<BeanCategoryGift> mAllGift = null;

	//礼物全显资源管理
	private Map<String, BeanShowResources> mShowGiftResources;
	
	private Gifts(){
		mGifts = null;
		mListRoomGifts = null;
		mListRoomLuxuryGifts = null;
		mGiftsConfig = null;
		mAllGift = null;
		mListGifts = new ArrayList<Gifts.BeanGift>();
		mListRoomGifts = new ArrayList<Gifts.BeanRoomGift>();
		mListRoomLuxuryGifts = new ArrayList<Gifts.BeanRoomGift>();
		mAllGift = new ArrayList<BeanCategoryGift>();

		mShowGiftResources = new HashMap<String, BeanShowResources>();
	}
	
	/**
	 * Returns the live list, not a copy, so a later updateGift clears and refills the object the
	 * caller holds.
	 */
	public List<BeanGift> getAllGift(){
		return mListGifts;
	}
	
	public List<BeanCategoryGift> getAllGiftByName(){
		return mAllGift;
	}
	
	/**
	 * Each top-level value of the JSON object is one gift and its key is ignored. The list is
	 * cleared first, so a parse failure leaves it empty rather than holding the old catalogue.
	 */
	public void updateGift(final String jsonString){
		mListGifts.clear();
		try {
			mGifts = new JSONObject(jsonString);
			Iterator<String> keys = mGifts.keys();
			while(keys.hasNext()){
				JSONObject object = mGifts.optJSONObject(keys.next());
				BeanGift beanGift = new BeanGift(object.optString("id"), object.optString("bigIcon"),
						object.optString("midIcon"), object.optString("smallIcon"),
						object.optString("name"), object.optString("price"));
				mListGifts.add(beanGift);
			}
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan that returns the first match, so with duplicate ids the earlier entry in
	 * mListGifts wins.
	 */
	public BeanGift getGiftById(final String id){
		for(int i = 0; i < mListGifts.size(); i ++){
			BeanGift gift = mListGifts.get(i);
			if(gift.getId().equals(id)){
				return gift;
			}
		}
		// A miss yields a new fallback bean with id "-1" and price "0" instead of null, so callers
		// can read its fields without a null check.
		return new BeanGift();
	}
	
	public BeanGift getGiftByName(final String name){
		for(int i = 0; i < mListGifts.size(); i ++){
			BeanGift gift = mListGifts.get(i);
			if(gift.getName().equals(name)){
				return gift;
			}
		}
		return new BeanGift();
	}
	
	/**
	 * Stores the raw config object, whose entries become beans only on demand in
	 * getGiftConfigById; a parse failure keeps the previous config.
	 */
	public void updateGiftsConfig(final String jsonString){
		try {
			mGiftsConfig = new JSONObject(jsonString);
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
		}
	}
	
	/**
	 * Reads the array stored under the gift id and maps each element's "num" and "name" to a bean,
	 * building a fresh list on every call.
	 */
	public List<BeanGiftConfig> getGiftConfigById(final String id){
		List<BeanGiftConfig> listBeans = new ArrayList<BeanGiftConfig>();
		// Before any successful updateGiftsConfig, or when the id has no array, the loop condition
		// fails at once and the list comes back empty.
		JSONArray jsonArray = mGiftsConfig == null ? null : mGiftsConfig.optJSONArray(id);
		for(int i = 0; jsonArray != null && i < jsonArray.length(); i ++){
			JSONObject object = jsonArray.optJSONObject(i);
			BeanGiftConfig config = new BeanGiftConfig(object.optString("num"), object.optString("name"));
			listBeans.add(config);
		}
		return listBeans;
	}
	
	/**
	 * All three room collections are cleared first, so the result reflects only this input plus
	 * the "star" entry.
	 */
	public void updateRoomGift(final String jsonString){
		mAllGift.clear();
		mListRoomGifts.clear();
		mListRoomLuxuryGifts.clear();
		// A null input gives one "star" gift in the normal list and one category named "nil" with
		// id "1", both holding that same bean.
		if(null == jsonString){
			BeanRoomGift beanRoomGift = new BeanRoomGift("star", false, false, "0");
			mListRoomGifts.add(0, beanRoomGift);
			BeanCategoryGift categoryGift = new BeanCategoryGift("nil", "1");
			categoryGift.giftList.add(beanRoomGift);
			mAllGift.add(0, categoryGift);
		}else{
			try {
				// Expects an array of categories, each with "id", "name" and a "gifts" array of
				// gift objects.
				JSONArray categoryArray = new JSONArray(jsonString);
				for(int i = 0; i < categoryArray.length(); i ++){
					JSONObject categoryObject = categoryArray.optJSONObject(i);
					String categoryId = categoryObject.optString("id");
					String categoryName = categoryObject.optString("name");
					JSONArray giftArray = categoryObject.optJSONArray("gifts");
					BeanCategoryGift categoryGift = new BeanCategoryGift(categoryName, categoryId);
					for(int j = 0; j < giftArray.length(); j ++){
						JSONObject object = giftArray.optJSONObject(j);
						BeanRoomGift beanRoomGift = new BeanRoomGift(object.optString("id"), object.optBoolean("lucky"),
								object.optBoolean("multipleSelect"), object.optString("multiConfKey"));
						// The category id decides which flat list receives the gift; every id
						// other than "3" and "4" appends to the normal list.
						if(categoryId.equals("1")){
							mListRoomGifts.add(beanRoomGift);
						}else if(categoryId.equals("4")){
							// Category "4" gifts go to the front of the normal list and of the
							// first category already collected, so they end up in reverse input
							// order: gifts A then B appear as B, A. If no category precedes "4",
							// only the normal list receives them.
							mListRoomGifts.add(0, beanRoomGift);
							if (mAllGift.size() > 0) {
								mAllGift.get(0).giftList.add(0, beanRoomGift);
							}
						}else if(categoryId.equals("3")){
							mListRoomLuxuryGifts.add(beanRoomGift);
						}else if(categoryId.equals("5")){
							mListRoomGifts.add(beanRoomGift);
						}else{
							mListRoomGifts.add(beanRoomGift);
						}
						if(!categoryId.equals("4")){
							categoryGift.giftList.add(beanRoomGift);
						}
					
					}
					if(!categoryId.equals("4")){
						mAllGift.add(categoryGift);
					}
				}
			} catch (JSONException e) {
				if(LaiFengContant.DEBUG)e.printStackTrace();
			}catch (NullPointerException e) {
				if(LaiFengContant.DEBUG)e.printStackTrace();
			}
			// Runs on both the success and the failure path, so after a non-null input the normal
			// list always starts with "star".
			BeanRoomGift beanRoomGift = new BeanRoomGift("star", false, false, "0");
			mListRoomGifts.add(0, beanRoomGift);
			if (mAllGift.size() > 0) {
				// The first category gets its own separate "star" bean, whereas the null-input
				// branch shares one bean between both lists; nothing is added when no category was
				// parsed.
				mAllGift.get(0).giftList.add(0, new BeanRoomGift("star", false, false, "0"));
			}
		}
		
	}
	
	public List<BeanRoomGift> getNormalGift(){
		return mListRoomGifts;
	}
	
	public List<BeanRoomGift> getLuxuryGift(){
		return mListRoomLuxuryGifts;
	}
	
	//初始化礼物全显资源
	public void updateShowGiftResources(String strjsons){
		// Adds or replaces entries keyed by each element's "id" without clearing the map. A later
		// element with the same id overwrites an earlier one, and missing fields become empty
		// strings.
		try {
			JSONArray arrayResoures = new JSONArray(strjsons);
			if(arrayResoures != null){
				for(int i = 0; i < arrayResoures.length(); i ++){
					JSONObject object = arrayResoures.optJSONObject(i);
					if(object != null) {
						BeanShowResources beanShowResources = new BeanShowResources(object.optString(SHOW_DATA_RESOURCES_ID),
								object.optString(SHOW_DATA_RESOURCES_LINK), object.optString(SHOW_DATA_RESOURCES_TIME));
						mShowGiftResources.put(beanShowResources.getId(), beanShowResources);
					}
				}
			}
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
		}
	}
	
	public Map<String, BeanShowResources> getShowGiftResources(){
		return mShowGiftResources;
	}
	
	/**
	 * Returns null when no resource with that id has been loaded.
	 */
	public BeanShowResources getShowResoucesById(String id){
		return mShowGiftResources.get(id);
	}
	
	/**
	 * One room gift entry parsed by updateRoomGift; its private constructor means only Gifts
	 * creates it.
	 */
	public class BeanRoomGift{
		private String Id = "";
		private boolean Lucky = false;
		private boolean MultipleSelect = false;
		private String MultiConfKey = "";
		
		private BeanRoomGift(String id, boolean lucky, boolean multipleSelect, String multiConfKey){
			this.Id = id;
			this.Lucky = lucky;
			this.MultipleSelect = multipleSelect;
			this.MultiConfKey = multiConfKey;
		}
		
		public String getId() {
			return Id;
		}
		public boolean isLucky() {
			return Lucky;
		}
		
		public boolean isMultipleSelect() {
			return MultipleSelect;
		}
		
		public String getMultiConfKey() {
			return MultiConfKey;
		}
	}
	
	/**
	 * A named group of room gifts; giftList is public and mutable, and updateRoomGift may insert
	 * at its front after the category is created.
	 */
	public class BeanCategoryGift{
		public String name;
		public String id;
		public List<BeanRoomGift> giftList;
		public BeanCategoryGift(String name, String id){
			this.name = name;
			this.id = id;
			this.giftList = new ArrayList<Gifts.BeanRoomGift>();
		}
	}
	
	
	/**
	 * One quantity option for a gift, holding the "num" and "name" strings from the config array
	 * unchanged.
	 */
	public class BeanGiftConfig{
		String Num = "";
		String Name = "";
		
		public BeanGiftConfig(String num, String name){
			this.Num = num;
			this.Name = name;
		}

		public String getNum() {
			return Num;
		}
		public String getName() {
			return Name;
		}
		
		
		
	}

	/**
	 * Catalogue entry built by updateGift, with every field, price included, kept as a string.
	 */
	public class BeanGift{
		private String Id = "";
		private String BigIcon = "";
		private String MidIcon = "";
		private String SmallIcon = "";
		private String Name = "";
		private String Price = "";
		
		/**
		 * Builds the fallback that the two lookups return when nothing matches.
		 */
		private BeanGift(){
			Id = "-1";
			BigIcon = "";
			MidIcon = "";
			SmallIcon = "";
			Name = "未知礼物";
			Price = "0";
		}
		
		private BeanGift(String id, String bigIcon, String midIcon, String smallIcon, String name, String price){
			this.Id = id;
			this.BigIcon = bigIcon;
			this.MidIcon = midIcon;
			this.SmallIcon = smallIcon;
			this.Name = name;
			this.Price = price;
		}

		public String getId() {
			return Id;
		}
		public String getBigIcon() {
			return BigIcon;
		}
		public String getMidIcon() {
			return MidIcon;
		}
		public String getSmallIcon() {
			return SmallIcon;
		}
		public String getName() {
			return Name;
		}
		public String getPrice() {
			return Price;
		}
		
	}
	
	/**
	 * JSON field names read by updateShowGiftResources.
	 */
	private static final String SHOW_DATA_RESOURCES_ID = "id";
	private static final String SHOW_DATA_RESOURCES_LINK = "link";
	private static final String SHOW_DATA_RESOURCES_TIME = "time";
	/**
	 * Display resource for one gift id, holding the "link" and "time" strings as read.
	 */
	public class BeanShowResources{
		private String id;
		private String link;
		private String time;
		private BeanShowResources(String id, String link, String time){
			this.id = id;
			this.link = link;
			this.time = time;
		}
		public String getId() {
			return id;
		}
		public String getLink() {
			return link;
		}
		public String getTime() {
			return time;
		}
	}
}
