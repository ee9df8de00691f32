package com.youku.laifeng.sdk.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages the chat expressions, one PagerExpression view a page.
 */
public class ChatExpressionPageAdapter extends RoomTabPageAdapter {

	public ChatExpressionPageAdapter(List<View> views) {
		super(views);
	}
}
