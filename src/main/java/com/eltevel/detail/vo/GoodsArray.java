package com.eltevel.detail.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** The goods of a video: commodities, shops and commodity activities. */
public class GoodsArray implements Serializable {
	public ArrayList<Goods> mCommodity = new ArrayList<Goods>();
	public ArrayList<Goods> mShop = new ArrayList<Goods>();
	public ArrayList<Goods> mCommodityActivities = new ArrayList<Goods>();

	public int getCommodityCount() {
		return mCommodity == null ? 0 : mCommodity.size();
	}

	public int getShopCount() {
		return mShop == null ? 0 : mShop.size();
	}

	/** One item: its title, picture and link, for which kinds of showing it is meant, and whether the user closed it. */
	public static class Goods implements Serializable {
		public String mTitle;
		public String mImg;
		public String mUrl;
		/** Bit mask of the showing kinds (goodsType values) this item is shown in. */
		public int mShowTypes;
		public boolean mClosed;

		public boolean isShouldBeShow(int goodsType) {
			return (mShowTypes & goodsType) != 0;
		}
	}
}
