package com.youku.laifeng.sdk.control;

/**
 * Told which expression was picked: its name, which goes into the text, and its drawable.
 */
public interface IExpressionSelectListener {
	void onExpressionClick(String text, int res);
}
