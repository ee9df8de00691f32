package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.GoodsArray;
import com.eltevel.detail.vo.GoodsInfo;

/** The goods offered with the video. */
public class VideoGoodsBar extends DetailBar {
	public VideoGoodsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGoodsInfo(GoodsInfo goodsInfo) {
		reset(null);
		if (goodsInfo == null || goodsInfo.goods == null) return;
		for (GoodsArray.Goods g : goodsInfo.goods.mCommodity) {
			if (!g.mClosed) addLine(g.mTitle);
		}
	}
}
